/*
 * Logs each call that passes through a dynamic proxy, forwards it by reflection to the same-named
 * method of easrNativeJni, and logs the result. Arguments are rendered compactly: arrays by
 * length, byte[][] rows as text or "-", and strings quoted. When EasrFactory.DEBUG_SAVE_PCM is
 * set, the calls also drive a PCM dump shared through EasrFactory.debugOut. A WakeUpInitial call
 * opens the file, WakeUpDecode calls append audio, and a call whose name contains Free closes it,
 * so calls must come in that order.
 */
package com.baidu.speech.easr;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

final class EasrInvokeLogger implements InvocationHandler {
  Logger logger;
  /**
   * Per-method log levels; methods absent from the map log at WARNING.
   */
  HashMap<String, Level> levels = new HashMap<String, Level>();


  EasrInvokeLogger() {
    logger = Logger.getLogger("jni_easr");
    levels.put("WakeUpDecode", Level.INFO);
    // Level ALL lets the per-method levels, including INFO for WakeUpDecode, pass the logger's own
    // filter.
    logger.setLevel(Level.ALL);
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    StringBuilder sb = new StringBuilder();
    if (args != null) {
      for (Object o : args) {
        if (o instanceof byte[]) {
          sb.append("bytes-" + ((byte[]) o).length);
        } else if (o instanceof short[]) {
          sb.append("short-" + ((short[]) o).length);
        } else if (o instanceof byte[][]) {
          byte[][] bytes = (byte[][]) o;
          sb.append("[");
          for (byte[] bs : bytes) {
            // A row counts as empty when its first ten bytes (or all of a shorter row) are zero,
            // so a zero-padded buffer prints as "-" instead of as text.
            boolean empty = true;
            for (int i = 0, len = Math.min(10, bs.length); i < len; i++) {
              if (bs[i] != 0) {
                empty = false;
                break;
              }
            }
            if (empty) {
              sb.append("-,");
            } else {
              sb.append(new String(bs, "UTF-8") + ",");
            }
          }
          sb.append("]");
        } else if (o instanceof String) {
          sb.append("\"" + o + "\"");
        } else {
          sb.append("" + o);
        }
        sb.append(", ");
      }
    }
    if (sb.length() > 2) {
      // Drops the ", " left after the last argument, e.g. "1, 2, " becomes "1, 2".
      sb.delete(sb.length() - 2, sb.length());
    }
    // 可优化为参数直接是method
    Method realMethod = easrNativeJni.class.getMethod(method.getName(), method.getParameterTypes());
    Level level = levels.get(realMethod.getName());
    if (level == null) { level = Level.WARNING; }
    logger.log(level, "calling " + realMethod.getName() + "(" + sb + "):");
    // The receiver is null because the target is static. Exceptions thrown by the target arrive
    // wrapped in InvocationTargetException and are rethrown unwrapped where the signature allows.
    Object result;
    try {
      result = realMethod.invoke(null, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) { throw (RuntimeException) cause; }
      if (cause instanceof Error) { throw (Error) cause; }
      if (cause instanceof IOException) { throw (IOException) cause; }
      throw e;
    }
    logger.log(level, "called  " + realMethod.getName() + "(" + sb + "):" + result);
    if (EasrFactory.DEBUG_SAVE_PCM && realMethod.getName().contains("WakeUpInitial")) {
      EasrFactory.debugOut = new DataOutputStream(new FileOutputStream("sdcard/wp.pcm"));
    }
    if (EasrFactory.DEBUG_SAVE_PCM && realMethod.getName().contains("WakeUpDecode")) {
      // Expects the decode call's first argument to be the sample buffer and its second to be the
      // number of samples to write.
      short[] buffer = (short[]) args[0];
      int readSize = (Integer) args[1];
      for (int i = 0; i < readSize; i++) {
        EasrFactory.debugOut.writeShort(buffer[i]);
      }
    }
    if (EasrFactory.DEBUG_SAVE_PCM && realMethod.getName().contains("Free")) {
      EasrFactory.debugOut.close();
    }
    return result;
  }
}
