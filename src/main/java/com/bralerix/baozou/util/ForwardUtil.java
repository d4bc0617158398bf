/*
 * Sends a stored image to other apps, using the full path built as imagePath + "/" + imageName.
 * forwardQQ looks for the com.tencent.mobileqq package among installed apps and hands the file to
 * its JumpActivity through an ACTION_SEND intent. forwardOther sends the same kind of intent to
 * whatever app the system offers. The two WeChat methods wrap the file in an emoji object when the
 * name ends in "gif" and in an image object otherwise, add a thumbnail, and pass the message
 * through the shared MyApplication.iwxapi. shareToWeixin sends it as a new request, and
 * shareFromWeixin sends it as the answer to a request WeChat delivered in extras. When the target
 * app is missing, a short no_app_installed toast is shown instead.
 */
package com.bralerix.baozou.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bralerix.baozou.MyApplication;
import com.bralerix.baozou.R;
import com.bralerix.baozou.bean.ImageModel;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.util.List;

/**
 * 图片转发：转发到QQ、转发微信、本地分享等使用
 *
 */
public class ForwardUtil {
  
  /**
   * 发送到QQ
   *
   *
   * @param imageModel
   */
  public static void forwardQQ(Context context, ImageModel imageModel) {
    // The path joins directory and file name, so "/sdcard/pkg" and "a.gif" give
    // "/sdcard/pkg/a.gif".
    String path = new StringBuffer(imageModel.getImagePath()).append("/").append(imageModel.getImageName()).toString();
    // Stays -1 when QQ is not among the installed packages, so the version check below fails and
    // the toast is shown.
    int versioncode = -1;
    try{
      // Flag 0 asks only for basic PackageInfo, and every entry is checked for the QQ package
      // name.
      List<PackageInfo> info_list = context.getPackageManager().getInstalledPackages(0);
      for (PackageInfo info: info_list) {
        String packageName = info.packageName;
        if ("com.tencent.mobileqq".equals(packageName)) {
          versioncode = info.versionCode;
        }
      }

      // Needs a version code of at least 82; a missing app (-1) or a lower code falls through to
      // the toast.
      if (versioncode >= 82) {
        // if the qq is installed

        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(path));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The explicit component opens QQ's JumpActivity directly, with no chooser; if that
        // activity cannot be started, the exception lands in the catch below.
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        context.startActivity(intent);
      } else {
          // if the qq isn't installed
          Toast.makeText(context, R.string.no_app_installed, Toast.LENGTH_SHORT).show();

      }
    } catch (Exception e) {
      // Any failure here, such as the package query or the start of the activity, is reported as
      // the app not being installed.
      Toast.makeText(context, R.string.no_app_installed, Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * isShareToTimeline picks the scene: true posts to WXSceneTimeline, false sends to a chat
   * session (WXSceneSession).
   */
  public static void shareToWeixin(Context mContext ,boolean isShareToTimeline, ImageModel mImage) {
        
        String imagePath = new StringBuffer(mImage.getImagePath()).append("/").append(mImage.getImageName()).toString();
        /**
         * if the weixin is installed
         */
        if (MyApplication.iwxapi.isWXAppInstalled() && MyApplication.iwxapi.isWXAppSupportAPI()) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            WXMediaMessage msg;
            // The suffix test is case-sensitive and runs on the whole path, so "a.gif" goes as an
            // emoji while "a.GIF" or "a.jpg" goes as a plain image.
            if (imagePath.endsWith("gif")) {
                 WXEmojiObject wxDirectImage = new WXEmojiObject();
                 wxDirectImage.emojiPath = imagePath;
                 msg = new WXMediaMessage(wxDirectImage);
                 req.transaction = buildTransaction("emoji");
            } else {
                 WXImageObject wxDirectImage = new WXImageObject();
                 wxDirectImage.imagePath = imagePath;
                 msg = new WXMediaMessage(wxDirectImage);
                 req.transaction = buildTransaction("image");
            }
            // The same file is decoded again and passed with 32 to BitmapUtil.compressBitmap; the
            // bytes it returns become the message thumbnail.
            msg.thumbData = BitmapUtil.compressBitmap(BitmapFactory.decodeFile(imagePath), 32);
            req.message = msg;
            req.scene = isShareToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            MyApplication.iwxapi.sendReq(req);
         } else {
             // if the weixin isn't installed
              Toast.makeText(mContext, R.string.no_app_installed, Toast.LENGTH_SHORT).show();
         }
     
   }
  
  /**
   * Answers a request WeChat opened this app with, instead of starting a new share; extras must be
   * the bundle received with that request, because its transaction is copied into the response.
   * Analytics events are logged before the install check, so they are counted even when the toast
   * is shown.
   */
  public static void shareFromWeixin(Context mContext, ImageModel mImage,Bundle extras) {
        String imagePath = mImage.getImagePath() + "/" + mImage.getImageName();
        UmengUtils.statistics(mContext, UmengUtils.FROM_WEIXIN_SEND);
        // Images outside "diy" are labelled "category-imageName", for example "face-blm.jpg"; diy
        // images are counted under the category name alone.
        if (!mImage.getCategory().equals("diy")) {
            UmengUtils.complexStatistics(mContext, UmengUtils.SEND, mImage.getCategory() + "-" + mImage.getImageName());
        } else {
            UmengUtils.complexStatistics(mContext, UmengUtils.SEND, mImage.getCategory());
        }
        /*
         * if the weixin is installed
         */
        if (MyApplication.iwxapi.isWXAppInstalled() && MyApplication.iwxapi.isWXAppSupportAPI()) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            WXMediaMessage msg;
            if (imagePath.endsWith("gif")) {
                WXEmojiObject wxDirectImage = new WXEmojiObject();
                wxDirectImage.emojiPath = imagePath;
                msg = new WXMediaMessage(wxDirectImage);
                req.transaction = buildTransaction("emoji");
            } else {
                WXImageObject wxDirectImage = new WXImageObject();
                wxDirectImage.imagePath = imagePath;
                msg = new WXMediaMessage(wxDirectImage);
                req.transaction = buildTransaction("image");
            }
            msg.thumbData = BitmapUtil.compressBitmap(BitmapFactory.decodeFile(imagePath), 32);
            // Parses the incoming request from extras only to recover its transaction id.
            GetMessageFromWX.Req getMessage = new GetMessageFromWX.Req(extras);
            GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
            resp.transaction = getMessage.transaction;
            resp.message = msg;
            // sendResp, not sendReq: the message goes back as the reply to WeChat's own request.
            MyApplication.iwxapi.sendResp(resp);
           
              
        } else {
             // if the weixin isn't installed
              Toast.makeText(mContext, R.string.no_app_installed, Toast.LENGTH_SHORT).show();
        }
    
   }

    public static void forwardOther(Context mContext, ImageModel mImage) {
        String path = mImage.getImagePath() + "/" + mImage.getImageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
        mContext.startActivity(intent);
    }

    /**
     * Joins the type with the current millisecond count, for example "image" at time 123 gives
     * "image123"; a null type gives just the digits.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
