/*
 * Downloads files by URL into the application's SD card folder and opens them with
 * CallOtherOpeanFile. send first checks whether the file named by the URL's last segment already
 * exists. If it does, send posts that name to the internal handler and skips the network;
 * otherwise it sends a non-POST request through Handle. httpClientCallBack writes the response
 * body to the folder and posts the saved name, which the internal handler records and opens; clear
 * deletes every recorded name.
 */
package com.telsator.oa.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telsator.oa.http.Response;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.utils.CallOtherOpeanFile;
import com.telsator.oa.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 
 *         文件下载操作
 */

public class DownLoadHandle extends Handle {

  private LogUtil log;
  private ArrayList<String> mFileNames;
  /**
   * Built with no looper, so it handles messages on the thread that created this handle. The name
   * is recorded before the existence check.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      String filename = (String) msg.obj;
      mFileNames.add(filename);
      if (MobileOAApplication.getInstance().isExist(filename)) {
        File file = new File(MobileOAApplication.getInstance().getSDCardparth() + File.separator + filename);

        CallOtherOpeanFile.openFile(DownLoadHandle.this.mcontext, file);
      }
    }
  };

  public DownLoadHandle(Context mcontext, Handler uihandler) {
    super(mcontext, uihandler);
    log = LogUtil.getLog(DownLoadHandle.class);
    mFileNames = new ArrayList<String>();
  }

  @Override
  protected void send() {

    // This name keeps the leading slash, e.g. /a.pdf from .../files/a.pdf, and is URL-decoded like the saved name.
    String filename = URLDecoder.decode(request.getUrl().substring(request.getUrl().lastIndexOf("/")));
    if (MobileOAApplication.getInstance().isExist(filename)) {
      Message msg = new Message();
      msg.obj = filename;
      msg.what = request.getMsgId();
      mHandler.sendMessage(msg);
      closeProgress();
    } else {
      request.setPost(false);
      super.send();
    }

  }

  public void clear() {
    for (int i = mFileNames.size() - 1; i >= 0; i--) {
      MobileOAApplication.getInstance().delete(mFileNames.get(i),
          MobileOAApplication.getInstance().getSDCardparth());
    }
  }

  public void httpClientCallBack(Response response) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.setIslock(true);

    }
    msgId = response.msgId;
    if (response.httpEntity != null) {
      try {

        double fileSize = response.httpEntity.getContentLength();
        InputStream ins = response.httpEntity.getContent();

        // An empty body is treated as an error; an unknown length (-1, e.g. chunked) is read to its end.
        if (fileSize == 0) {
          throw new RuntimeException("fileSize < 0 ");
        }
        if (ins == null) {
          throw new RuntimeException("stream is null");
        }
        log.outLog("fileSize--->" + fileSize);
        // Unlike the name in send, this one drops the slash: .../files/a%20b.pdf gives a b.pdf
        // after decoding.
        String filename = request.getUrl().substring(request.getUrl().lastIndexOf("/") + 1);
        filename = URLDecoder.decode(filename);

        if (!isInsideFolder(String.valueOf(MobileOAApplication.getInstance().getSDCardparth()), filename)) {
          throw new RuntimeException("invalid file name");
        }

        MobileOAApplication.getInstance().readtofile(ins, filename, MobileOAApplication.getInstance().getSDCardparth());

        // A cancelled request keeps the written file but posts nothing, so the file is neither
        // recorded nor opened.
        if (!request.isCancel()) {
          Message msg = new Message();
          msg.obj = filename;
          msg.what = msgId;
          mHandler.sendMessage(msg);
        }

      } catch (Exception e) {
        // Any failure, the checks above included, is logged and shown as a network error; the
        // progress dialog closes.
        MobileOAApplication.getInstance().logMessage(e, DownLoadHandle.class);
        httpClientError(11, null);
      }
    }
    closeProgress();
  }

  /**
   * Resolves both paths canonically and requires the target to lie strictly under base. With base
   * /sd/oa, the name a.pdf gives /sd/oa/a.pdf and passes, while ../b gives /sd/b and fails. The
   * trailing separator stops /sd/oa2 from matching /sd/oa.
   */
  private static boolean isInsideFolder(String folder, String filename) throws IOException {
    File base = new File(folder).getCanonicalFile();
    File target = new File(base, filename).getCanonicalFile();
    String basePath = base.getPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return target.getPath().startsWith(prefix);
  }
}
