/*
 * Gathers file-system and preference helpers: checks on external storage state and free space,
 * creating, probing and deleting files under the kuke folder, saving a decoded image stream as
 * JPEG, reading and writing login fields in the LoginSharePreference store, and building the list
 * of screen-saver drawables. The static members need no object; the instance methods keep no
 * fields, so a fresh FileUtils can be created for each call. Paths are built by string
 * concatenation, so folder arguments must end with a separator.
 */
package com.elmenia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.elmenia.KukeApplication;
import com.elmenia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

  public static final String LOGIN_PREFERENCE_NAME = "LoginSharePreference";

  /**
   * Both folder paths are computed once when the class is loaded, from the storage directory at
   * that time.
   */
  public static final String KUKE_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/kuke/";

  public static final String SCREEN_FOLDER_PATH = Environment.getExternalStorageDirectory()
      + "/kuke/screen/";

  public static boolean checkSdcardExits() {
    // True only when storage is mounted and more than 10 MiB (10485760 bytes) are free.
    return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)
        && Environment.getExternalStorageDirectory().getFreeSpace() > 1024 * 1024 * 10;
  }

  public boolean checkSdcardSpaceUseable(int fileSize) {
    File path = Environment.getExternalStorageDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSize();
    // 注意，这里需要使用getAvailableBlocks方法，而不是getFreeBlocks方法
    long availableBlocks = stat.getAvailableBlocks();
    // Example: 4096-byte blocks with 2560 available give 10485760 bytes; a fileSize of that size
    // or larger returns false.
    long size = blockSize * availableBlocks;
    return fileSize < size;
  }

  /**
   * Returns 0 when musicId plus .mp4 is missing under the kuke folder, 1 when its length equals
   * fileSize, and 2 when the length differs.
   */
  public int checkFileExist(int fileSize, String musicId) {
    String filePath = KukeApplication.sdcardPath + "kuke/" + musicId + ".mp4";
    File recordedFile = new File(filePath);
    if (recordedFile.exists()) {
      long recordedLength = recordedFile.length();
      if (recordedLength == fileSize) {
        return 1;
      } else {
        return 2;
      }
    } else {
      return 0;
    }
  }

  /**
   * Keeps only files whose full path appears in musicNameList, so entries must be built the same
   * way, from sdcardPath plus "kuke/" plus the file name; every other plain file in the folder is
   * deleted, while subfolders survive because deleteFile skips non-files.
   */
  public void checkFileNameExist(List<String> musicNameList) {
    String folderPath = KukeApplication.sdcardPath + "kuke/";
    File file = new File(folderPath);
    if (file.exists()) {
      String[] subFiles = file.list();
      if (subFiles.length > 0) {
        for (int i = 0; i < subFiles.length; i++) {
          String absolutePath = KukeApplication.sdcardPath + "kuke/" + subFiles[i];
          if (!musicNameList.contains(absolutePath)) {
            FileUtils.deleteFile(absolutePath);
          }
        }
      }
    }
  }

  public static void deleteFile(String name) {
    File file = new File(name);
    // Missing paths and directories are ignored; the result of delete is not checked.
    if (file.exists() && file.isFile()) {
      file.delete();
    }
  }

  public static void deleteFolder(String folderPath) {
    File folder = new File(folderPath);
    if (folder.exists() && folder.isDirectory()) {
      File[] childFile = folder.listFiles();
      // Removes direct children only; File.delete does not remove a non-empty directory, so a
      // child folder holding files stays, and then the folder itself stays too.
      for (File file : childFile) {
        file.delete();
      }
      folder.delete();
    }
  }

  public static File[] getFilesFromFolder(String folderPath) {
    File folder = new File(folderPath);
    // Starts as an empty array so a missing folder or a plain file yields zero entries rather than
    // null.
    File[] subFiles = new File[] {};
    if (folder.exists() && folder.isDirectory()) {
      subFiles = folder.listFiles();
    }
    return subFiles;
  }

  /**
   * 在SD卡上创建文件
   */
  public File createSDDir(String dirName) {
    File file = new File(dirName);
    if (!file.exists()) {
      // mkdirs also creates any missing parent folders.
      file.mkdirs();
    }
    return file;
  }

  public File createSDFile(String fileName) throws IOException {
    File file = new File(fileName);
    // An existing file is removed first so the result is a new empty file; createNewFile throws
    // IOException if the parent folder is missing.
    if (file.exists()) {
      file.delete();
    }
    file.createNewFile();
    return file;
  }

  public boolean existSDFile(String path) {
    File file = new File(path);
    return file.exists();
  }

  public boolean existSameFile(int fileSize, String filePath, String fileName) {
    File file = new File(filePath);
    if (file.exists()) {
      // Deletes only when both the length and the name differ; a matching name alone returns true.
      // Example: a 500-byte file named a.jpg checked with 600 and b.jpg is deleted and gives
      // false, while the same check with a.jpg gives true.
      if (file.length() != fileSize && !file.getName().equals(fileName)) {
        file.delete();
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * 写入操作; null, and no file left, when the stream is no picture or the file can't be written
   */
  public File write2SDCARDFromInputSteam(String path, String fileName, InputStream is) {
    File file = null;
    OutputStream output = null;
    boolean saved = false;
    try {
      // The kuke folder is made before path, then any old file at path plus fileName is replaced
      // by an empty one before decoding starts.
      createSDDir(KUKE_FOLDER_PATH);
      createSDDir(path);
      file = createSDFile(path + fileName);
      output = new FileOutputStream(file);
      /** 压缩 */
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      if (bitmap == null) {
        throw new IOException("no picture in the stream for " + fileName);
      }
      // 100:表示不进行压缩，70:表示压缩率为30
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
      output.flush();
      saved = true;
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (output != null) {
          output.close();
        }
        // The caller's input stream is closed here as well, on success and failure alike.
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // saved is set only after compress and flush, so any exception leaves it false and the
    // half-written file is removed.
    if (!saved && file != null) {
      file.delete();
      return null;
    }
    return file;
  }

  /**
   * 向login的 xml 文件中写入数据
   * */
  public static void writeLoginSharePreference(String[] userInfo, Context mContext) {

    // userInfo must hold at least three entries: time, user name and end time.
    String time = userInfo[0];
    String user = userInfo[1];
    String endTime = userInfo[2];

    // 参数1：xml文件名称 参数2: MODE_PRIVATE：私有模式，只有创建的应用程序自己才能对其共享操作
    SharedPreferences sharedPreferences = mContext.getSharedPreferences(
        LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);

    // 使用edit方法得到编辑器
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // 写入字符串类型
    if (!TextUtils.isEmpty(time)) {
      // A non-empty time wins: only Time is written and the user fields are left alone. Otherwise
      // both user and end time must be non-empty for anything to be stored.
      editor.putString("Time", time);
    } else if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(endTime)) {
      // Long.decode accepts decimal, 0x hex and leading-zero octal text and throws
      // NumberFormatException on anything else, which leaves nothing committed.
      Long userEndTime = Long.decode(endTime);
      editor.putString("Username", user);
      editor.putLong("UserEndDate", userEndTime);
    }

    // commit()作用是使写入到xml文件中的数据真正生效（有缓存的思想，现将内容放到内存中，然后才写入到硬盘上）
    editor.commit();
  }

  public static void clearLoginSharePreference(Context mContext) {

    // 参数1：xml文件名称 参数2: MODE_PRIVATE：私有模式，只有创建的应用程序自己才能对其共享操作
    SharedPreferences sharedPreferences = mContext.getSharedPreferences(
        LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);

    // 使用edit方法得到编辑器
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Resets to the same values getUserNameEndTime and getEndTime use as defaults, so cleared and
    // never-written look alike; Time is kept.
    editor.putString("Username", "");
    editor.putLong("UserEndDate", 0);

    // commit()作用是使写入到xml文件中的数据真正生效（有缓存的思想，现将内容放到内存中，然后才写入到硬盘上）
    editor.commit();
  }

  public void saveEndDate(long enDate, Context mContext) {
    // 参数1：xml文件名称 参数2: MODE_PRIVATE：私有模式，只有创建的应用程序自己才能对其共享操作
    SharedPreferences sharedPreferences = mContext.getSharedPreferences(
        LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);

    // 使用edit方法得到编辑器
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong("UserEndDate", enDate);

    // commit()作用是使写入到xml文件中的数据真正生效（有缓存的思想，现将内容放到内存中，然后才写入到硬盘上）
    editor.commit();
  }

  public long getEndTime(Context mContext) {
    // 获取SharedPreferences对象
    SharedPreferences sharedPreferences = mContext.getSharedPreferences(
        LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);

    // Zero when no end date has been stored or after clearLoginSharePreference.
    long lastEndDate = sharedPreferences.getLong("UserEndDate", 0);

    return lastEndDate;
  }

  public String[] getUserNameEndTime(Context mContext) {
    // 获取SharedPreferences对象
    // 参数1：获取xml文件的名称 参数2:同样是打开模式，这里选MODE_PRIVATE表示私有模式
    SharedPreferences sharedPreferences = mContext.getSharedPreferences(
        LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);

    String name = sharedPreferences.getString("Username", "");
    long endTime = sharedPreferences.getLong("UserEndDate", 0);
    String endDate = TimeUtils.getYear(endTime);

    // Callers must check the length: one entry, the name, when TimeUtils.getYear gives null,
    // otherwise the name and the formatted end date.
    if (endDate == null) {
      return new String[] { name };
    } else {
      return new String[] { name, endDate };
    }
  }

  // ----------------------------------------屏幕保护---------------------------------
  public Bitmap getImageThumbnail(String uri, int width, int height) {

    BitmapFactory.Options options = new BitmapFactory.Options();
    // 只读取图片尺寸
    options.inJustDecodeBounds = true;
    Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
    options.inJustDecodeBounds = false;
    int h = options.outHeight;
    int w = options.outWidth;
    // Example: a 1000x800 image for a 200x200 thumbnail gives ratios 5 and 4; the smaller, 4, is
    // used so the decoded bitmap, 250x200, is still at least the target size in both directions.
    int beWidth = w / width;
    int beHeight = h / height;
    int be = 1;
    if (beWidth < beHeight) {
      be = beWidth;
    } else {
      be = beHeight;
    }
    // A ratio of zero, for an image smaller than the target or one whose bounds could not be read,
    // is raised to 1, meaning full size.
    if (be <= 0) {
      be = 1;
    }
    options.inSampleSize = be;
    // 重新读入图片，读取缩小后的图片
    bitmap = BitmapFactory.decodeFile(uri, options);
    // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    return bitmap;
  }

  public List<Drawable> getScreenList(Context mContext) {
    File kukeFolder = new File(KUKE_FOLDER_PATH);
    File screenFolder = new File(SCREEN_FOLDER_PATH);
    List<Drawable> dList = new ArrayList<Drawable>();
    // Both folders must exist, else the seven built-in screens are used.
    if (kukeFolder.exists() && screenFolder.exists()) {
      File[] screenArr = screenFolder.listFiles();
      int sLength = screenArr.length;
      if (sLength == 0) {
        dList = getDefaultScreen(dList, mContext);
      }
      // With one to three files the list is padded to four entries: one file four times, two files
      // alternating, three files as first, second, second, third.
      if (sLength == 1) {
        for (int i = 0; i < 4; i++) {
          dList.add(Drawable.createFromPath(screenFolder.listFiles()[0].getAbsolutePath()));
        }
      }
      if (sLength == 2) {
        for (int i = 0; i < 2; i++) {
          dList.add(Drawable.createFromPath(screenFolder.listFiles()[0].getAbsolutePath()));
          dList.add(Drawable.createFromPath(screenFolder.listFiles()[1].getAbsolutePath()));
        }
      }
      if (sLength == 3) {
        for (int i = 0; i < 1; i++) {
          dList.add(Drawable.createFromPath(screenFolder.listFiles()[0].getAbsolutePath()));
          dList.add(Drawable.createFromPath(screenFolder.listFiles()[1].getAbsolutePath()));
          dList.add(Drawable.createFromPath(screenFolder.listFiles()[1].getAbsolutePath()));
          dList.add(Drawable.createFromPath(screenFolder.listFiles()[2].getAbsolutePath()));
        }
      }
      // Four or more files are used once each, in listFiles order.
      if (sLength >= 4) {
        for (File f : screenArr) {
          dList.add(Drawable.createFromPath(f.getAbsolutePath()));
        }
      }
    } else {
      dList = getDefaultScreen(dList, mContext);
    }

    return dList;
  }

  /**
   * Appends the seven bundled screens to the given list and returns that same list.
   */
  private List<Drawable> getDefaultScreen(List<Drawable> dList, Context mContext) {
    dList.add(mContext.getResources().getDrawable(R.drawable.screen_1));
    dList.add(mContext.getResources().getDrawable(R.drawable.screen_2));
    dList.add(mContext.getResources().getDrawable(R.drawable.screen_3));
    dList.add(mContext.getResources().getDrawable(R.drawable.screen_4));
    dList.add(mContext.getResources().getDrawable(R.drawable.screen_5));
    dList.add(mContext.getResources().getDrawable(R.drawable.screen_6));
    dList.add(mContext.getResources().getDrawable(R.drawable.screen_7));
    return dList;
  }

}
