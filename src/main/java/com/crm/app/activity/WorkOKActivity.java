/*
 * Shows one finished record read-only, either a client visit or a work report, chosen by the
 * extras in the "bundle" Bundle of the starting Intent. Time and content are always shown. When
 * both shop_name and address are present, the client card and both names are shown; otherwise
 * those views are hidden and the record's type fills the name slot. Photos come from the static
 * OverallData.imgs, which is set outside this class, and no photos are shown when it is null. Each
 * photo is loaded by Picasso, with this class acting as the Transformation.
 */
package com.crm.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.base.BaseActivity;
import com.crm.app.entity.OverallData;
import com.crm.app.entity.WSS;
import com.crm.app.utils.Camera;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class WorkOKActivity extends BaseActivity implements View.OnClickListener, Transformation {
    private LinearLayout back, work_ok_photo;
    private ImageView work_ok_img;
    private Display display;
    private TextView cancel, head_title;
    private TextView work_ok_name, work_ok_say, work_ok_client_name, work_ok_time, work_ok_text;
    private CardView client_View;
    private TextView ct_shop_name, ct_address;
    private List<WSS.Img> list;

    @Override
    protected void initView(Bundle savedInstanceState) {
        work_ok_img = (ImageView) getView(R.id.work_ok_img);
        work_ok_name = (TextView) getView(R.id.work_ok_name);
        work_ok_say = (TextView) getView(R.id.work_ok_say);
        work_ok_client_name = (TextView) getView(R.id.work_ok_client_name);
        work_ok_time = (TextView) getView(R.id.work_ok_time);
        work_ok_text = (TextView) getView(R.id.work_ok_text);
        head_title = (TextView) getView(R.id.head_title);
        work_ok_photo = (LinearLayout) getView(R.id.work_ok_photo);
        client_View = (CardView) getView(R.id.client_View);
        ct_shop_name = (TextView) getView(R.id.ct_shop_name);
        ct_address = (TextView) getView(R.id.ct_address);
        cancel = (TextView) getView(R.id.cancel);
        back = (LinearLayout) getView(R.id.back);
        cancel.setText(R.string.back);
        cancel.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The caller's fields come in a nested Bundle under the key "bundle", not as top-level
        // extras.
        Bundle bd = getIntent().getBundleExtra("bundle");
        work_ok_time.setText(bd.getString("time"));
        work_ok_text.setText(bd.getString("content"));
        // Both keys must be non-null for the client-visit layout; a record with only one of them
        // is shown as a work report.
        if (bd.getString("shop_name") != null
                && bd.getString("address") != null) {
            work_ok_say.setVisibility(View.VISIBLE);
            work_ok_client_name.setVisibility(View.VISIBLE);
            head_title.setText(R.string.client_say);
            work_ok_name.setText(bd.getString("my_name"));
            work_ok_client_name.setText(bd.getString("name"));
            client_View.setVisibility(View.VISIBLE);
            ct_shop_name.setText(bd.getString("shop_name"));
            ct_address.setText(bd.getString("address"));
        } else {
            work_ok_say.setVisibility(View.GONE);
            work_ok_client_name.setVisibility(View.GONE);
            head_title.setText(R.string.work_say);
            work_ok_name.setText(bd.getString("type"));
            client_View.setVisibility(View.GONE);
        }
        if (OverallData.imgs != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every photo row, and the 30 is in pixels, as
            // LayoutParams margins are.
            params.bottomMargin = 30;

            for (int i = 0; i < OverallData.imgs.size(); i++) {
                // Each photo gets its own RelativeLayout with the spinner added first, so the
                // image, added second, is drawn over it once loaded.
                RelativeLayout RL = new RelativeLayout(this);
                ProgressBar bar = new ProgressBar(this);
                ImageView img = new ImageView(this);
                img.setAdjustViewBounds(true);
                // On a load error Picasso shows R.drawable.picture; transform(this) passes each
                // loaded bitmap through transform below.
                Picasso.with(this).load(OverallData.imgs.get(i).getUrl()).error(R.drawable.picture).transform(this).into(img);
                RL.addView(bar);
                RL.addView(img);
                work_ok_photo.addView(RL, params);
            }
        }
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_work_ok;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Picasso hands each decoded bitmap here and shows the bitmap this returns.
        return Camera.compressPhoto(bitmap);
    }

    @Override
    public String key() {
        // Picasso uses this string to tell transformed results apart in its cache, so every image
        // loaded here shares one transformation key.
        return "square()";
    }
}
