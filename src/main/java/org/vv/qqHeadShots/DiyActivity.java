/*
 * Builds a square profile picture: the user picks a photo from the album or takes one with the
 * camera, crops it to a square with UCrop, and the crop is masked to rounded or square corners and
 * saved as a PNG in internal storage. onActivityResult moves each step to the next one. The photo
 * picker or camera result starts a crop, the crop result starts GenImgThread, and that thread
 * posts SHOW_IMAGE to the main-thread handler to display the file. A filter pass writes a second
 * PNG, finalHeadFile. Save and share both use that file when it exists and fall back to headFile
 * otherwise.
 */
package org.vv.qqHeadShots;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.vv.business.GDTBanner;
import org.vv.business.ImageFilterDialog;
import org.vv.business.ImageUtils;
import org.vv.image.filter.IImageFilter;
import org.vv.image.filter.Image;

public class DiyActivity extends AppCompatActivity {
    private static final String TAG = "DiyActivity";
    /**
     * The only message GenImgThread posts; handleMessage reacts to no other what value.
     */
    private static final int SHOW_IMAGE = 0x1003;
    ImageView ivHead;
    HorizontalScrollView hsvControls;
    Button btnAngle, btnShare, btnFilter, btnSelSize, btnFromAlbum, btnFromCamera, btnSave;

    /**
     * 原图文件，仅供编辑用
     */
    File headFile = null;
    /**
     * Filtered and masked copy written by processImageTask; GenImgThread sets it back to null so
     * save and share fall back to the newest headFile.
     */
    File finalHeadFile = null;
    /**
     * Camera capture target and UCrop output; initTmpImageFile creates them once and later picks
     * overwrite the same two files.
     */
    File cameraImageFile;
    private Uri cameraImageUri;// 【从系统相机获取】的原图片的 Uri
    File cropImageFile;
    private Uri cropImageUri;// 【从系统相机获取】剪裁后的图片的 Uri

    /**
     * Read when a mask is drawn, so toggling only affects images generated afterwards.
     */
    boolean isRound = true;

    /**
     * Parallel to sizes: index i labels sizes[i], so both arrays must keep the same length and
     * order.
     */
    final CharSequence[] sizeItems = {"100×100", "128×128", "200×200", "256×256", "300×300", "400×400", "500×500", "512×512"};
    /**
     * Defaults to index 2, which is the 200×200 label and a 200-pixel crop limit.
     */
    int selIndex = 2;
    final int[] sizes = {100, 128, 200, 256, 300, 400, 500, 512};

    /**
     * Shared between the filter task (background thread), the handler and onPostExecute; onDestroy
     * recycles whatever it holds last.
     */
    Bitmap bitmap = null;
    boolean isFilterMake = false;

    /**
     * Request codes routed by onActivityResult; each must differ from the others and from
     * UCrop.REQUEST_CROP, which is handled there too.
     */
    private static final int REQUEST_CODE_FOR_CREATE_FILE = 274;
    private static final int FROM_CAMERA = 2001;// 拍照
    private static final int FROM_PHOTO = 2002;// 相册
    private static final int PHOTO_CROP_RETURN = 2003;// 裁剪【我的】

    /**
     * 初始化文件路径
     */
    private void initTmpImageFile() {
        // Lazy so the paths are computed once, after the activity has a context; both files live
        // in getFilesDir().
        if (cameraImageFile == null)
            cameraImageFile = new File(this.getFilesDir(), "/photo.jpg");
        if (cropImageFile == null)
            cropImageFile = new File(this.getFilesDir(), "/crop_photo.jpg");
    }

    /**
     * 从相册获取图片
     */
    private void takePhotoFromAlbum() {
        // 初始化缓存文件
        initTmpImageFile();
        // The picked image returns through onActivityResult under FROM_PHOTO.
        PhotoUtils.openPic(this, FROM_PHOTO);
    }
    /**
     * 拍照获取图片
     */
    private void takePhotoFromCamera() {
        // 初始化缓存文件
        initTmpImageFile();

        // FileProvider.getUriForFile needs a provider declared for this authority whose paths
        // cover getFilesDir(), otherwise it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
            cameraImageUri = FileProvider.getUriForFile(
                    DiyActivity.this, "org.vv.qqHeadShots.fileprovider", cameraImageFile);
        } else {
            cameraImageUri = Uri.fromFile(cameraImageFile);
        }

        // cameraImageUri is kept in a field because the FROM_CAMERA branch passes it to UCrop as
        // the crop source.
        PhotoUtils.takePicture(this, cameraImageUri, FROM_CAMERA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        btnAngle = findViewById(R.id.btn_angle);
        btnShare = findViewById(R.id.btn_share);
        btnFilter = findViewById(R.id.btn_filter);
        btnSelSize = findViewById(R.id.btn_sel_size);
        btnFromAlbum = findViewById(R.id.btn_from_album);
        btnFromCamera = findViewById(R.id.btn_from_camera);
        btnSave = findViewById(R.id.btn_save);
        ivHead = findViewById(R.id.iv_head);
        hsvControls = findViewById(R.id.hsv_controls);

        // Hidden until handleMessage shows the first generated image.
        hsvControls.setVisibility(View.GONE);

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created for each selection because an AsyncTask instance can only
                // be executed once.
                ImageFilterDialog imageFilterDialog = new ImageFilterDialog(DiyActivity.this, new ImageFilterDialog.IImageFilterDialogListener() {
                    @Override
                    public void callback(IImageFilter filter) {
                        new processImageTask(DiyActivity.this, filter).execute();
                    }

                });
                imageFilterDialog.show();
            }
        });


        //切角变换
        btnAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag and icon; nothing is redrawn until the next crop or filter
                // pass.
                if (isRound) {
                    btnAngle.setBackgroundResource(R.drawable.ic_check_out);
                    isRound = false;
                } else {
                    btnAngle.setBackgroundResource(R.drawable.ic_check_in);
                    isRound = true;
                }
            }
        });

        //尺寸
        btnSelSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DiyActivity.this);
                builder.setTitle("请选择头像大小");
                // which is the tapped row's index; choosing row 4, for example, shows "300×300"
                // and later limits the crop to 300×300.
                builder.setItems(sizeItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println(which);
                        selIndex = which;
                        btnSelSize.setText(sizeItems[selIndex]);
                    }
                });
                builder.create().show();
            }
        });
        btnFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromAlbum();
            }
        });
        btnFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoFromCamera();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("IntentReset")
            @Override
            public void onClick(View v) {
                //创建文件，SAF方式插入相册
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TITLE, "headLogo");
                // Only opens the system create-document picker; the copy happens when the picker
                // returns, in the REQUEST_CODE_FOR_CREATE_FILE branch.
                startActivityForResult(intent, REQUEST_CODE_FOR_CREATE_FILE);

                Toast.makeText(DiyActivity.this, "已插入相册", Toast.LENGTH_SHORT).show();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the filtered file; if neither file exists, nothing happens. From Android
                // N on, a FileProvider content Uri with a read grant is used, and earlier versions
                // get a file Uri.
                if (finalHeadFile != null && finalHeadFile.exists()) {
                    Uri outputUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(DiyActivity.this, "org.vv.qqHeadShots.fileprovider", finalHeadFile) : Uri.fromFile(finalHeadFile);
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                    share_intent.putExtra(Intent.EXTRA_STREAM, outputUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share_intent.setType("image/*");//设置分享内容的类型
                    startActivity(Intent.createChooser(share_intent, "个性头像"));//创建分享的Dialog
                } else if (headFile != null && headFile.exists()) {
                    // 调用分享
                    Uri outputUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(DiyActivity.this, "org.vv.qqHeadShots.fileprovider", headFile) : Uri.fromFile(headFile);
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
                    share_intent.putExtra(Intent.EXTRA_STREAM, outputUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share_intent.setType("image/*");//设置分享内容的类型
                    startActivity(Intent.createChooser(share_intent, "个性头像"));//创建分享的Dialog
                }
            }
        });

        GDTBanner ad = new GDTBanner(this);
    }

    /**
     * 文件复制【移动工具】
     *
     * @param src  源文件【源端】
     *             需要是 Uri 读流
     * @param dest 目标对象【目的端】
     *             需要是 Uri 写流
     */
    private boolean exportFileFromUri(Uri src, Uri dest) {
        // try-with-resources closes both streams. If either stream is null, nothing is copied.
        // Returns whether the whole file was copied.
        try (InputStream fis = getContentResolver().openInputStream(src);
             OutputStream fos = getContentResolver().openOutputStream(dest)) {
            // The loop stops when read returns -1 at end of stream; a 2500-byte file, for example,
            // is written as chunks of 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
            if (fis != null && fos != null)
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            return fis != null && fos != null;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "" + requestCode);
        // 结果码不等于取消时候
        if (resultCode != Activity.RESULT_OK)
            return;
        // Cancelled results, including a cancelled crop, have already returned above, so each
        // branch here assumes the user completed the step.
        switch (requestCode) {
            case FROM_CAMERA: {
                // 拍照完成回调
                cropImageUri = Uri.fromFile(cropImageFile);
                // Both capture paths crop to a 1:1 ratio, capped at the currently selected size;
                // UCrop's result comes back as UCrop.REQUEST_CROP.
                Log.d(TAG, cameraImageUri.toString());
                UCrop.of(cameraImageUri, cropImageUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(sizes[selIndex], sizes[selIndex])
                        .start(this);
            }
            break;
            case FROM_PHOTO: {
                // 读取相册缩放图片
                if (intent != null && intent.getData() != null) {
                    Uri inputUri = intent.getData();
                    Log.d(TAG, inputUri.toString());
                    // Keeps read and write access to the picked document beyond this activity's
                    // lifetime.
                    getContentResolver().takePersistableUriPermission(inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cropImageUri = Uri.fromFile(cropImageFile);

                    // From Android Q the crop is started through PhotoUtils with
                    // UCrop.REQUEST_CROP as the request code, so both branches end in the same
                    // case below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        PhotoUtils.cropImageUri(this, inputUri, cropImageUri, 1, 1, sizes[selIndex], sizes[selIndex], UCrop.REQUEST_CROP);
                    } else
                        UCrop.of(inputUri, cropImageUri)
                                .withAspectRatio(1, 1)
                                .withMaxResultSize(sizes[selIndex], sizes[selIndex])
                                .start(this);
                }
            }
            break;
            // cropImageUri was set by the branch that launched the crop; decoding and masking run
            // on a worker thread to keep the UI thread free.
            case UCrop.REQUEST_CROP: {
                // 返回剪裁结果
                new Thread(new GenImgThread(cropImageUri)).start();
            }
            break;
            case REQUEST_CODE_FOR_CREATE_FILE: {
                // Same choice as sharing: the filtered file if present, otherwise the plain crop.
                File srcFile;
                // 创建文件后才能使用 SAF，这个逻辑归到这
                if (finalHeadFile != null && finalHeadFile.exists()) {
                    srcFile = finalHeadFile;
                } else {
                    srcFile = headFile;
                }
                if (intent != null) {
                    Uri dest = intent.getData();
                    Uri src;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        src = FileProvider.getUriForFile(getApplicationContext(),
                                "org.vv.qqHeadShots.fileprovider",
                                srcFile);
                    else
                        src = Uri.fromFile(srcFile);
                    // dest is the document the user just created; the snackbar appears only when
                    // both streams opened.
                    if (exportFileFromUri(src, dest))
                        Snackbar.make(ivHead, "头像已保存", Snackbar.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input; the input is not modified or
     * recycled here.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // Integer division: a 200-pixel-wide image gets a radius of 40, a 256-pixel one gets 51,
        // and square mode gets 0.
        final float roundPx = isRound ? bitmap.getWidth() / 5 : 0;// 弧度大小

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the opaque rounded rectangle was drawn, so the
        // corners stay transparent; the red colour only supplies full alpha. Using the same rect
        // for source and destination means no scaling.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes back so the finish uses the same slide-out animation as the up button.
                finish();
                overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the last displayed or filtered bitmap, since the field may hold a large
        // full-resolution image.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            //返回键操作...
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated gives an empty options menu; the up button is
        // still handled in onOptionsItemSelected.
        return true;
    }

    /**
     * The progress dialog is shown before the filter runs and dismissed in onPostExecute whether
     * or not a result was produced.
     */
    public class processImageTask extends AsyncTask<Void, Void, Bitmap> {
        private IImageFilter filter;
        ProgressDialog progressDialog;

        public processImageTask(Context context, IImageFilter filter) {
            this.filter = filter;

            // Built in the constructor, so the task must be created on the UI thread with an
            // activity context.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在滤镜转换，请稍等...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public Bitmap doInBackground(Void... params) {

            // Decodes headFile, which already carries the current corner mask, and runs the chosen
            // filter on a copy wrapped in Image.
            Image img = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A sample size of 1 decodes at full resolution, which is at most the chosen crop
                // size.
                options.inSampleSize = 1;
                Uri uri = Uri.fromFile(headFile);
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }

                img = new Image(bitmap);
                // A null filter returns the decoded bitmap unchanged, so onPostExecute still masks
                // and saves it.
                if (filter != null) {
                    img = filter.process(img);
                    img.copyPixelsFromBuffer();
                    return img.getImage();
                } else {
                    return bitmap;
                }
            } catch (Exception e) {
                if (img != null) {
                    if (img.destImage.isRecycled()) {
                        img.destImage.recycle();
                        img.destImage = null;
                        System.gc();
                    }
                }
            } finally {
                if (img != null) {
                    if (img.image.isRecycled()) {
                        img.image.recycle();
                        img.image = null;
                        System.gc();
                    }
                }
            }
            // Reached only after an exception, so onPostExecute gets null and just dismisses the
            // dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Masks with the current isRound, shows the image and writes a new timestamped PNG,
            // which becomes the preferred file for save and share.
            if (result != null) {
                super.onPostExecute(result);

                bitmap = getRoundedCornerBitmap(result);
                finalHeadFile = new File(DiyActivity.this.getFilesDir(), System.currentTimeMillis() + ".png");
                ImageUtils.saveBitmap(bitmap, finalHeadFile, Bitmap.CompressFormat.PNG);

                ivHead.setImageBitmap(bitmap);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs off the UI thread and must not touch views; it reports back only through handler.
     */
    class GenImgThread implements Runnable {
        Uri tmpUri;

        public GenImgThread(Uri tmpUri) {
            this.tmpUri = tmpUri;
        }

        @Override
        public void run() {
            Bitmap bitmap = PhotoUtils.getBitmapFromUri(tmpUri, DiyActivity.this);
            // The timestamped name gives each crop its own file instead of overwriting the
            // previous one.
            headFile = new File(DiyActivity.this.getFilesDir(), System.currentTimeMillis() + ".png");
            // the filtered image belongs to the previous photo
            finalHeadFile = null;
            bitmap = getRoundedCornerBitmap(bitmap);
            ImageUtils.saveBitmap(bitmap, headFile, Bitmap.CompressFormat.PNG);
            // The local bitmap can be recycled because the handler reloads the image from
            // headFile.
            if (!bitmap.isRecycled())
                bitmap.recycle();

            // Sent only after headFile has been written, so the handler always reads a complete
            // file.
            handler.sendEmptyMessage(SHOW_IMAGE);
        }
    }

    /**
     * Created during activity construction without a Looper argument, so it runs its callback on
     * the main thread and can update views.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    //消息处理
    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == SHOW_IMAGE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 1;
                try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(headFile))) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    ivHead.setImageBitmap(bitmap);

                    // The controls row becomes visible once a generated image is on screen.
                    hsvControls.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Returns true for every message, so none reach Handler.handleMessage.
            return true;
        }

    }

}
