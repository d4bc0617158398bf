/*
 * Lets the user caption a picture. onCreate decodes the file named by the intent's imagePath
 * extra, shows it, and turns the inherited title-bar buttons into a back icon and a save button.
 * Saving draws the typed text onto a mutable ARGB_8888 copy and writes it as a PNG, named by the
 * current time in milliseconds, into the diy folder. It then logs an analytics event and opens the
 * send dialog for the new file; if the write fails, it returns before either.
 */
package com.bralerix.baozou.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bralerix.baozou.R;
import com.bralerix.baozou.bean.ImageModel;
import com.bralerix.baozou.util.Constants;
import com.bralerix.baozou.util.DialogUtil;
import com.bralerix.baozou.util.UmengUtils;
import com.bralerix.baozou.view.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 制作表情：在图片上加文字，保存到diy目录后弹出发送对话框
 */
public class EditActivity extends BaseActivity {

    private EditText editText;
    private Bitmap bitmap;

    /**
     * One listener serves both title buttons and tells them apart by identity against the
     * inherited menu and send views.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == menu) {
                finish();
            } else if (v == send) {
                save();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit);
        super.onCreate(savedInstanceState);
        editText = (EditText) findViewById(R.id.et_edit);
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        ((ImageView) findViewById(R.id.iv_edit)).setImageBitmap(bitmap);
        send.setVisibility(View.VISIBLE);
        menu.setImageResource(R.drawable.icon_back);
        send.setText(R.string.save);
        title.setText(R.string.edit);
        menu.setOnClickListener(listener);
        send.setOnClickListener(listener);
    }

    /**
     * Draws the caption along the bottom of a copy of the picture and writes it into the diy folder.
     */
    private void save() {
        // The picture is drawn on a mutable copy because a decoded bitmap may be immutable; the
        // shown bitmap stays unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The text height is a sixth of the picture height. A 240-pixel-high picture gets 40-pixel
        // text whose baseline is at 228, 95% of the way down, centred at half the width.
        paint.setTextSize(result.getHeight() / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(editText.getText().toString(), result.getWidth() / 2f, result.getHeight() * 0.95f, paint);
        String imageName = System.currentTimeMillis() + ".png";
        // mkdirs creates the diy folder on the first save and does nothing once it exists.
        new File(Constants.DIY_PATH).mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(new File(Constants.DIY_PATH, imageName));
            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        UmengUtils.statistics(this, UmengUtils.EDIT_AND_SAVE);
        DialogUtil.showSendDialog(new ImageModel(Constants.DIY, imageName, Constants.DIY_PATH), this);
    }
}
