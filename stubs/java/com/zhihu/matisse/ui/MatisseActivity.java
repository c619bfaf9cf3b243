/* Stand-in for Matisse's MatisseActivity (com.zhihu.matisse.ui, not served in a version that fits
 * this support-library code): the picker. It lists the device's images of the chosen types, newest
 * first, in a grid (with a camera cell first when capture is on); a tap chooses or unchooses an
 * image, up to maxSelectable, marked by its number (countable) or a tick. "预览" shows the chosen
 * images, "使用" returns them: their content Uris and file paths go back to the caller as the
 * result, as does a photo just taken. Its views are built in code; its look is the theme given. */
package com.zhihu.matisse.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.BasePreviewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatisseActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final int SPAN_COUNT = 3;

    private SelectionSpec spec;
    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    /** Indexes into uris and paths, in the order chosen. */
    private final ArrayList<Integer> selected = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView previewButton;
    private TextView applyButton;
    private File captureFile;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (spec.imageEngine == null) {
            // The spec did not survive: the picker was not opened through Matisse in this process.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(spec.orientation);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("图片");
        }
        setContentView(buildViews());
        // All matching images go into one grid here, while Matisse groups them into albums that
        // the user switches between.
        loadImages();
    }

    private View buildViews() {
        cellSize = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setBackgroundColor(Color.WHITE);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        previewButton = new TextView(this);
        previewButton.setText("预览");
        previewButton.setPadding(padding, padding, padding, padding);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview();
            }
        });
        bottomBar.addView(previewButton);
        bottomBar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        applyButton = new TextView(this);
        applyButton.setPadding(padding, padding, padding, padding);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        bottomBar.addView(applyButton);
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateBottomBar();
        return root;
    }

    /** Queries the media store off the main thread; newest first. */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Uri> foundUris = new ArrayList<>();
                final List<String> foundPaths = new ArrayList<>();
                queryImages(foundUris, foundPaths);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uris.addAll(foundUris);
                        paths.addAll(foundPaths);
                        // An empty query leaves a blank grid in this stub; Matisse shows an
                        // empty-state view in place of the grid when the album has no media and
                        // capture is off.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void queryImages(List<Uri> foundUris, List<String> foundPaths) {
        List<String> types = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypeSet) {
            selection.append(types.isEmpty() ? "?" : ",?");
            types.add(type.toString());
        }
        selection.append(")");
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection.toString(), types.toArray(new String[0]),
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                foundUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                foundPaths.add(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // No media store to read, or no permission to read it: the grid stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void toggle(int index) {
        Integer key = index;
        if (selected.contains(key)) {
            selected.remove(key);
        } else if (selected.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择 " + spec.maxSelectable + " 个文件", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(key);
        }
        adapter.notifyDataSetChanged();
        updateBottomBar();
    }

    private void updateBottomBar() {
        boolean any = !selected.isEmpty();
        previewButton.setEnabled(any);
        previewButton.setTextColor(any ? Color.BLACK : Color.GRAY);
        applyButton.setEnabled(any);
        applyButton.setTextColor(any ? Color.BLACK : Color.GRAY);
        applyButton.setText(any ? "使用(" + selected.size() + ")" : "使用");
    }

    private void preview() {
        ArrayList<Uri> chosen = new ArrayList<>();
        for (int index : selected) {
            chosen.add(uris.get(index));
        }
        Intent intent = new Intent(this, BasePreviewActivity.class);
        intent.putParcelableArrayListExtra(BasePreviewActivity.EXTRA_PREVIEW_URIS, chosen);
        startActivity(intent);
    }

    private void apply() {
        ArrayList<Uri> chosenUris = new ArrayList<>();
        ArrayList<String> chosenPaths = new ArrayList<>();
        for (int index : selected) {
            chosenUris.add(uris.get(index));
            chosenPaths.add(paths.get(index));
        }
        finishWith(chosenUris, chosenPaths);
    }

    private void finishWith(ArrayList<Uri> chosenUris, ArrayList<String> chosenPaths) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, chosenUris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, chosenPaths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Takes a photo into the folder that the capture strategy names, through its FileProvider. */
    private void capture() {
        if (spec.captureStrategy == null) {
            Toast.makeText(this, "未设置拍照存储方式", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = spec.captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        captureFile = new File(dir, name);
        Uri uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK || captureFile == null) {
            return;
        }
        if (spec.captureStrategy.isPublic) {
            MediaScannerConnection.scanFile(this, new String[]{captureFile.getAbsolutePath()}, null, null);
        }
        ArrayList<Uri> chosenUris = new ArrayList<>();
        chosenUris.add(FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile));
        ArrayList<String> chosenPaths = new ArrayList<>();
        chosenPaths.add(captureFile.getAbsolutePath());
        finishWith(chosenUris, chosenPaths);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int offset() {
            return spec.capture ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return uris.size() + offset();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(MatisseActivity.this);
            cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
            cell.setPadding(2, 2, 2, 2);
            ImageView image = new ImageView(MatisseActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(MatisseActivity.this);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END);
            markParams.setMargins(dp(6), dp(6), dp(6), dp(6));
            cell.addView(mark, markParams);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            if (position < offset()) {
                // The camera cell is a plain dark square in this stub, where Matisse shows a
                // camera icon with a label.
                image.setImageDrawable(new ColorDrawable(0xFF444444));
                mark.setVisibility(View.GONE);
                mark.setText(null);
                cell.setContentDescription("拍照");
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        capture();
                    }
                });
                return;
            }
            final int index = position - offset();
            // Every cell, GIFs included, goes through loadThumbnail in this stub, where Matisse
            // uses loadGifThumbnail for GIFs.
            spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (cellSize * spec.thumbnailScale),
                    new ColorDrawable(0xFFCCCCCC), image, uris.get(index));
            int order = selected.indexOf(index);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(dp(2), Color.WHITE);
            circle.setColor(order >= 0 ? 0xFF1E8AE8 : 0x33000000);
            mark.setBackground(circle);
            mark.setVisibility(View.VISIBLE);
            mark.setText(order < 0 ? null : spec.countable ? String.valueOf(order + 1) : "✓");
            cell.setContentDescription(null);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(index);
                }
            });
        }
    }
}
