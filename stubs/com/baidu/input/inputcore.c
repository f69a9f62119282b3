/*
 * Stand-in for the native input engine library that InputCore loads with System.load.
 * The engine is not rebuilt: the Java class PlumCore beside this file does the stand-in's
 * work, so the library only has to exist and load. It defines nothing.
 */
