/*
 * Downloads images on one background thread into a cache directory, saving each under a file named
 * by the MD5 of its URL, and shows them in ImageViews through the registered Activity's UI thread.
 * Callers go through the static methods: startThread, then set with an Activity, then add per
 * image; remove clears pending work and stopThread ends the worker. The worker takes requests from
 * lsImageExIn and downloads any missing file. It then moves the request to lsImageExOut and posts
 * a UI task that drains that list into the views. Failed requests go back on lsImageExIn until
 * their attempts run out.
 */
package com.zalroro.hrcloudsp.common;

import android.app.Activity;
import android.widget.ImageView;

import com.zalroro.hrcloudsp.data.PathAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class AsyncThreadGetImage extends Thread {
  private boolean IsRunning = true;
  private boolean IsSetImage = false;
  private Activity pAct = null;
  private static AsyncThreadGetImage threadObj = null;
  /**
   * Both timeouts are in milliseconds, and the read timeout also bounds how long a blocked
   * download can delay the join in Stop.
   */
  public final static int iSocketTimeOut = 15000;
  public final static int iConnectTimeOut = 1500;
  /**
   * A request gets at most this many download attempts: iRetry counts failures from 0, the first
   * and second failures requeue it, and the third drops it.
   */
  private final int iMaxRetry = 3;
  

  private ArrayList<imageEx> lsImageExIn = new ArrayList<imageEx>();
  private ArrayList<imageEx> lsImageExOut = new ArrayList<imageEx>();

  /**
   * Any existing worker is stopped and joined before a new one starts, so the static methods drive
   * one worker at a time. The new worker sets no image until set supplies an Activity.
   */
  public static void startThread() {
    stopThread();
    if (null == threadObj) {
      threadObj = new AsyncThreadGetImage();
      threadObj.setPriority(Thread.NORM_PRIORITY);
      threadObj.start();
    }
  }

  public static void set(Activity at) {
    if (null != threadObj) {
      threadObj.setActivity(at);
    }
  }

  public static void stopThread() {
    if (null != threadObj) {
      try {
        threadObj.Stop();
      } catch (Exception ex) {
      }
      threadObj = null;
    }
  }

  public static void add(ImageView iv_image, String strDir, String strURL) {
    if (null != threadObj) {
      threadObj.addRequest(iv_image, strDir, strURL);
    }
  }

  public static void remove() {
    if (null != threadObj) {
      threadObj.cancelImage();
    }
  }

  private void setActivity(Activity at) {
    pAct = at;
    IsSetImage = true;
  }

  /**
   * Clearing IsSetImage also ends an in-progress read loop, so join returns after that download or
   * the current 250 ms sleep.
   */
  private void Stop() {
    IsSetImage = false;
    IsRunning = false;
    try {
      join();
    } catch (InterruptedException ie) {
    }
  }

  private class imageEx {
    ImageView ivImage;
    String sDir;
    String sURL;
    int iRetry;
  }

  /**
   * Looks for another entry holding the same ImageView, compared by identity, in either list.
   */
  private boolean isNotRepeat(imageEx mg) {
    boolean rs = true;
    synchronized (lsImageExOut) {
      for (imageEx ix : lsImageExOut) {
        if (ix.ivImage == mg.ivImage) {
          rs = false;
          break;
        }
      }
    }
    if (rs) {
      synchronized (lsImageExIn) {
        for (imageEx ix : lsImageExIn) {
          if (ix.ivImage == mg.ivImage) {
            rs = false;
            break;
          }
        }
      }
    }

    return rs;
  }

  private void setImageOnUIThread() {
    if (IsSetImage && pAct != null) {
      try{
        pAct.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Checked again because the runnable runs later on the UI thread, possibly after
            // cancelImage.
            if (IsSetImage) {
              while (lsImageExOut.size() > 0) {
                imageEx ix = null;
                synchronized (lsImageExOut) {
                  ix = lsImageExOut.remove(0);
                }
                // An entry is skipped when another request for the same view is still pending,
                // letting that one set the view. The file is checked again because a failed
                // download of the same URL deletes it.
                if (ix != null && ix.ivImage != null) {
                  //判断重复
                  if(isNotRepeat(ix)){
                    if( SetImageGrobal.isImageExists(ix.sDir, ix.sURL)){
                      SetImageGrobal.setImageFromFile(ix.ivImage, ix.sDir, ix.sURL);
                    }
                  }
                }
              }
            }
          }
        });
      }catch(Exception e){}
    }
  }

  public void run() {
    while (IsRunning) {
      boolean bSleep = true;
      // The size is read without the lock as a cheap test and checked again inside it, since add
      // or cancelImage can change the list in between.
      if (lsImageExIn.size() > 0) {
        imageEx gm = null;
        synchronized (lsImageExIn) {
          if (lsImageExIn.size() > 0) {
            gm = lsImageExIn.remove(0);
          }
        }
        // A request taken while IsSetImage is false is dropped, not requeued.
        if (null != gm && IsSetImage) {
          loadImage(gm);
          bSleep = false;
        }
      }
      if (bSleep) {
        SleepGlobal.sleep(250);
      }
    }
  }

  private void loadImage(imageEx ix) {
    boolean bReload = true;
    //判断下载的图是否存在
    if( SetImageGrobal.isImageExists(ix.sDir, ix.sURL)){
      // A file already cached for this URL skips the download.
      synchronized (lsImageExOut) {
        lsImageExOut.add(ix);
      }
      setImageOnUIThread();
      bReload = false;
    }else{
      try {
        URL url_cs = new URL(ix.sURL);
        URLConnection conn = url_cs.openConnection();
        conn.setConnectTimeout(AsyncThreadGetImage.iConnectTimeOut);
        conn.setReadTimeout(AsyncThreadGetImage.iSocketTimeOut);
        conn.connect();
        int iContentLength = conn.getContentLength();
        InputStream is = conn.getInputStream();
  
        // 建立一个File对象，并且创建文件输出流。
        String fileName = PathAction.addSeparator(ix.sDir) + MD5.getMD5(ix.sURL);
        File fileObj = new File(fileName);
        if (fileObj != null) {
          OutputStream os = new FileOutputStream(fileObj);
          if (os != null) {
            byte[] b = new byte[1024];
            int iRecv = 0;
            int iActual = 0;
  
            // 接收数据并写入文件。
            while ((iRecv = is.read(b)) > 0 && IsSetImage) {
              os.write(b, 0, iRecv);
              iActual = iActual + iRecv;
            }
  
            os.close();
  
            // The file is accepted when the byte count matches Content-Length, or when the length
            // is unknown (-1) and some bytes arrived. For example, 2048 declared but only 1024
            // written after IsSetImage cleared fails this test and takes the retry path.
            if (iActual == iContentLength || (iActual > 0 && iContentLength < 0)) {
              synchronized (lsImageExOut) {
                lsImageExOut.add(ix);
              }
              setImageOnUIThread();
              bReload = false;
            }
          }
        }
        is.close();
      } catch (Exception e) {
      }
    }
    // Any failure, whether an exception or a cut-short transfer, increments iRetry and deletes the
    // partial file, whether or not the request is requeued.
    if (bReload) {
      ix.iRetry++;
      if (ix.iRetry < iMaxRetry) {
        synchronized (lsImageExIn) {
          lsImageExIn.add(ix);
        }
      }
      //添加失败或重载再添加失败，都要删除坏的图片
      String fileName = PathAction.addSeparator(ix.sDir) + MD5.getMD5(ix.sURL);
      File fileObj = new File(fileName);
      fileObj.delete();
    }
  }

  /**
   * Ignores requests with a null view or a null or blank directory or URL, and creates the
   * directory before queueing.
   */
  private void addRequest(ImageView iv_image, String strDir, String strURL) {
    if (null != iv_image && null != strDir && strDir.trim().length() > 0 && null != strURL
        && strURL.trim().length() > 0) {
      //创建文件夹
      PathAction.createDirectory(strDir);
      imageEx ix = new imageEx();
      ix.ivImage = iv_image;
      ix.sDir = strDir;
      ix.sURL = strURL;
      ix.iRetry = 0;
      synchronized (lsImageExIn) {
        lsImageExIn.add(ix);
      }
    }
  }

  /**
   * Leaves the worker running but empties both queues and stops image setting until set is called
   * again. An in-progress read loop also stops.
   */
  private void cancelImage() {
    pAct = null;
    IsSetImage = false;
    synchronized (lsImageExIn) {
      lsImageExIn.clear();
    }
    synchronized (lsImageExOut) {
      lsImageExOut.clear();
    }
  }

}
