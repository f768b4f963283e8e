/*
 * Lets the user pick up to "max" images from the device and hands them back through the shared
 * IntentConstants.PHOTO_LIST. loadPaths fills paths once, newest media-store entries first, and
 * scans external storage recursively when the store yields nothing. The grid adapter is then built
 * from a copy of that list. Taps toggle membership in selected and redraw the grid so each
 * checkbox mirrors selected. Confirming replaces PHOTO_LIST with one ImageItem per selected path,
 * in tap order.
 */
package com.crm.app.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.base.BaseActivity;
import com.crm.app.base.BaseListAdapter;
import com.crm.app.base.ViewHolder;
import com.crm.app.entity.ImageItem;
import com.crm.app.entity.IntentConstants;
import com.crm.app.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：最多选"max"张，确定后放入IntentConstants.PHOTO_LIST并置PHOTO_FLAG（请求码111的结果）。
 */
public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All image paths in display order; grid positions index straight into this list.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Chosen paths in the order they were tapped; its size never exceeds max because new picks are
     * refused at the limit.
     */
    private List<String> selected = new ArrayList<>();
    /**
     * Limit taken from the "max" extra, 1 when the extra is absent.
     */
    private int max;
    private BaseListAdapter<String> adapter;

    @Override
    protected int initcontentView() {
        return R.layout.photo_picker;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) getView(R.id.head_title)).setText("选择图片");
        getView(R.id.back).setOnClickListener(this);
        getView(R.id.photo_ok).setOnClickListener(this);
        max = getIntent().getIntExtra("max", 1);
        // Must run before the adapter is built, because BaseListAdapter copies the list in its
        // constructor and paths added later would not appear.
        loadPaths();
        GridView grid = (GridView) getView(R.id.photo_grid);
        adapter = new BaseListAdapter<String>(this, paths, R.layout.photo_picker_item) {
            @Override
            public void convert(ViewHolder helper, String path, int position) {
                // Each thumbnail is loaded from its file, resized to 150x150 and centre-cropped to
                // fill the cell.
                Picasso.with(PhotoPickerActivity.this).load(new File(path)).resize(150, 150).centerCrop()
                        .into((ImageView) helper.getView(R.id.photo_picker_image));
                ((CheckBox) helper.getView(R.id.photo_picker_check)).setChecked(selected.contains(path));
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into paths because the adapter's copy was taken from
                // it and paths is not changed afterwards.
                String path = paths.get(position);
                // Tapping a chosen image always unselects it, even at the limit. A new pick at the
                // limit shows a toast instead: with max 3 and 3 chosen, a fourth tap is refused.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= max) {
                    ToastUtils.showToast(PhotoPickerActivity.this, "最多只能选择" + max + "张图片");
                } else {
                    selected.add(path);
                }
                // Redraws every cell so the checkboxes reflect the new selection.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 先查媒体库，查不到时扫描存储卡 */
    private void loadPaths() {
        // Asks only for the file path column, sorted by modification date, newest first.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (c != null) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
            c.close();
        }
        // The fallback runs only when there was no cursor or the cursor had no rows.
        if (paths.isEmpty()) {
            scan(Environment.getExternalStorageDirectory());
        }
    }

    private void scan(File dir) {
        // listFiles returns null for folders that cannot be read, which quietly ends that branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // The extension check is case-insensitive, so PHOTO.JPG matches as well.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                scan(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.photo_ok:
                if (selected.isEmpty()) {
                    ToastUtils.showToast(this, "请选择图片");
                    return;
                }
                // PHOTO_LIST is shared static state. It is cleared first so that it holds only
                // this pick, and PHOTO_FLAG tells the caller that new data is waiting.
                IntentConstants.PHOTO_LIST.clear();
                for (String path : selected) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = path;
                    IntentConstants.PHOTO_LIST.add(item);
                }
                IntentConstants.PHOTO_FLAG = true;
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
