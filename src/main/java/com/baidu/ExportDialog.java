/*
 * Exports data files into the directory dirNames[8] and reports the result in one alert. Types 2,
 * 4 and 6 copy a file of the same name from Global.sysFilePath, while types 3 and 5 have the input
 * engine write the export itself. The constructor runs exportFile for the requested type, and for
 * type 2 runs it a second time as type 6; the alert reflects only the first run. exportFile keeps
 * filename, sourcePath and targetPath in fields, which shouldFinishOnClick clears when the alert
 * is closed.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.Global;
import com.baidu.input_letv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ExportDialog extends BaseInstallDialog
{
  private String sourcePath;
  private String targetPath;
  private String filename;
  private int exportType;

  public ExportDialog(Context context, byte type, String title)
  {
    super(context);
    this.exportType = type;
    // Only this first result drives the message; the result of the type 6 run is discarded.
    int result = exportFile();
    if (this.exportType == 2)
    {
      this.exportType = 6;
      exportFile();
    }
    StringBuilder builder = new StringBuilder();
    // Result 1 shows a message followed by the export directory, 4 has its own message, and 2 or 3
    // fall to a shared message.
    switch (result)
    {
      case 1:
        builder.append(ResourceStrings.infoNames[52]);
        builder.append('\n');
        builder.append(ResourceStrings.dirNames[8]);
        builder.append(ResourceStrings.infoNames[51]);
        break;
      case 4:
        builder.append(ResourceStrings.infoNames[9]);
        break;
      default:
        builder.append(ResourceStrings.infoNames[24]);
        break;
    }
    showAlert(title, builder.toString(), null, 0, 0, R.string.bt_confirm);
  }

  @Override
  protected boolean shouldFinishOnClick(int which)
  {
    this.sourcePath = null;
    this.targetPath = null;
    this.filename = null;
    return true;
  }

  // Returns 1 on success, 2 on failure, 3 for an unknown type, 4 if the source file is missing.
  private final int exportFile()
  {
    FileOutputStream output = null;
    FileInputStream input = null;
    switch (this.exportType)
    {
      case 2:
        this.filename = ResourceStrings.iptFiles[2];
        break;
      case 3:
        this.filename = ResourceStrings.dirNames[49];
        break;
      case 4:
        this.filename = ResourceStrings.sysFiles[10];
        break;
      case 5:
        this.filename = ResourceStrings.dirNames[19];
        break;
      case 6:
        this.filename = ResourceStrings.iptFiles[3];
        break;
      default:
        return 3;
    }
    // Types 5 and 3 are produced by the engine, so they have no source file to check.
    if ((this.exportType != 5) && (this.exportType != 3))
    {
      this.sourcePath = (Global.sysFilePath + this.filename);
      if (!new File(this.sourcePath).exists())
        return 4;
    }
    this.targetPath = (ResourceStrings.dirNames[8] + this.filename);
    File file = new File(this.targetPath);
    // The old target is removed first so each export writes a new file; the return value of delete
    // is ignored.
    if (file.exists())
      file.delete();
    if (this.exportType == 5)
    {
      // Engine calls are serialized on Global.inputCore.
      synchronized (Global.inputCore)
      {
        Global.inputCore.PlPhraseExport(this.targetPath, 0);
      }
      // Engine exports count as success without any check on what the engine did.
      return 1;
    }
    if (this.exportType == 3)
    {
      synchronized (Global.inputCore)
      {
        Global.inputCore.PlSymExport(this.targetPath);
      }
      return 1;
    }
    byte[] buffer = new byte[4096];
    try
    {
      input = new FileInputStream(this.sourcePath);
      // files of 16 MB or more are not copied
      if (input.available() >> 24 > 0)
        return 2;
      output = new FileOutputStream(this.targetPath);
      while (true)
      {
        int read = input.read(buffer);
        if (read == -1)
          break;
        output.write(buffer, 0, read);
      }
      return 1;
    }
    catch (Exception e)
    {
      // Any failure while opening, reading or writing yields 2; bytes already written to the
      // target are left there.
      return 2;
    }
    finally
    {
      // Both streams are closed on every path, including the early size return where only the
      // input is open.
      if (output != null)
      {
        try
        {
          output.close();
        }
        catch (Exception e)
        {
        }
      }
      if (input != null)
      {
        try
        {
          input.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }
}
