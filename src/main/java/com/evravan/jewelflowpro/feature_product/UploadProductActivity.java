/*
 * Uploads a product's images and then registers the product with the server. The intent supplies
 * the picked images, each wrapped in a PagedQuery shown in a grid, plus the form params.
 * uploadImages handles one image at a time: it resizes it into four sizes sharing one generated
 * file name, sends them to four folders through BatchUploader, and records the item's status in
 * its pageSize field. The main-thread observer refreshes the grid and, once an item is finished,
 * either posts the params with the joined file names to addProduct when every item is uploaded, or
 * moves on to the next index. Leaving the screen asks for confirmation first.
 */
package com.evravan.jewelflowpro.feature_product;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToolbarHelper;
import app.s3.BatchUploader;
import api.ApiEndpoints;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.Logger2;
import dates.DateParser;
import db.ApiClient;
import com.esafirm.imagepicker.model.Image;
import uploads.UploadImagesAdapter;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;
import com.evravan.jewelflowpro.common.models.PagedQuery;

import base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class UploadProductActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;

    public ApiEndpoints apiEndpoints;

    /**
     * Form values taken from the intent's "params" extra. design_file is added to this map just
     * before the addProduct request.
     */
    public HashMap<String, String> params = new HashMap<>();
    /**
     * True while uploadImages is working through the list. Set false when the index runs past the
     * end, or when a chain started with uploadNext false finishes its one image.
     */
    public boolean isUploading = false;

    /**
     * Each PagedQuery keeps the picked image in source, the uploaded file name in keyword and the
     * status in pageSize (20 uploading, 30 uploaded, 40 failed).
     */
    public final ArrayList<PagedQuery> images = new ArrayList<>();

    public UploadImagesAdapter adapter;

    /**
     * Holds only the current image's subscription, because each new subscription clears the
     * previous one first.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_product);

        // Without the "images_list" extra, the list stays empty and params stays an empty map, so
        // the uploadImages call below only clears isUploading.
        if(getIntent()!=null && getIntent().hasExtra("images_list")){
            List<Image> ims = getIntent().getParcelableArrayListExtra("images_list");
            images.clear();
            for (int i = 0; i < ims.size(); i++) {
                PagedQuery pagedQuery = new PagedQuery();
                pagedQuery.source = ims.get(i);
                images.add(pagedQuery);
            }
            params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        }

        new ToolbarHelper().setupToolbar(this, null, getString(R.string.upload_product));

        apiEndpoints = new ApiEndpoints(this);

        recyclerView = findViewById(R.id.rvThumbs);
        recyclerView.setHasFixedSize(true);
        if(ViewUtils.instance==null)
            ViewUtils.instance = new ViewUtils();
        Intrinsics.checkNotNull(ViewUtils.instance);
        if(ViewUtils.isLargeScreen(this)){
            layoutManager = new GridLayoutManager(this, 3);
        }else{
            layoutManager = new GridLayoutManager(this, 2);
        }
        recyclerView.setLayoutManager(layoutManager);

        UploadImagesAdapter.OnItemClickListener rowClickCallback = new UploadImagesAdapter.OnItemClickListener() {
        };

        adapter = new UploadImagesAdapter();
        adapter.activity = this;
        // The adapter gets the same list object, not a copy, so notifyDataSetChanged shows every
        // status change made on it.
        adapter.items = images;
        adapter.clickCallback = rowClickCallback;
        recyclerView.setAdapter(adapter);

        // Starts at the first image. With uploadNext true, each image reaching a final status
        // starts the next index, so uploads run strictly in order.
        uploadImages(0, true);
    }

    /**
     * Copies the uri's content into a cache file, decodes it, and shrinks it so its longer side
     * equals resolution. The result is written as a JPEG at quality 90 to <external
     * cache>/product/<size folder>/fileName. The size folder is small, thumb, large or zoom for
     * 150, 300, 600 or 1600; any other resolution writes into the product folder itself.
     */
    public static File saveResizedImage(UploadProductActivity c, Uri uri, int resolution, String fileName){

        String savePath = c.getExternalCacheDir().toString()+ File.separator+"product/";

        if(resolution==150)
            savePath+="small";
        else if(resolution==300)
            savePath+="thumb";
        else if(resolution==600)
            savePath+="large";
        else if(resolution==1600)
            savePath+="zoom";

        // mkdirs creates both the product folder and the size folder when they are missing.
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The intermediate copy below is named by the current second. The four calls made for one
        // image therefore overwrite one shared copy of the same uri when they fall within the same
        // second.
        savePath = savePath+"/"+fileName;




        // creating a new file in the external cache directory
        File newFile = new File(c.getExternalCacheDir(),
                "img_android_"+System.currentTimeMillis()/1000+".jpg");

        // getContentResolver().openInputStream() returns
        // the input stream from where to read the data that you want to copy
        try (OutputStream output = new FileOutputStream(newFile);
             InputStream input = c.getContentResolver().openInputStream(uri)) {

            // creating a data buffer of 8 KB to read in chunks from the source URI
            byte[] buffer = new byte[1024*8];

            int read;

            // use input.read(buffer) method to read one chunk at a time
            // will return -1 when there is no more data to be read
            while ((read = input.read(buffer)) > 0) {

                // use output.write(buffer, 0 , length) method to write the buffer data to the output stream
                output.write(buffer, 0 , read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The bitmap is decoded from the copy in the cache, not from the uri itself.
        Bitmap bitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath());

        // Calculate the aspect ratio
        float aspectRatio = (float) bitmap.getWidth() /            (float) bitmap.getHeight();
               // Example: 4000x3000 at 600 has ratio 1.333, so the landscape branch keeps width
               // 600 and sets height round(600 / 1.333) = 450. A 3000x4000 portrait at 300 keeps
               // height 300 and gets width round(300 * 0.75) = 225. An image whose longer side is
               // below resolution is written at its own size, never enlarged.
               int width = resolution;
        int height = resolution;
        // Scale down so that the longer side matches the resolution
        if (resolution <= Math.max(bitmap.getWidth(),                bitmap.getHeight())) {
                     // A square image takes the else branch, and its width comes out equal to its
                     // height.
                     if (bitmap.getWidth() > bitmap.getHeight()) {
                height = Math.round(width / aspectRatio);
            } else {
                width = Math.round(height * aspectRatio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width,                height, true);
        }


        // Both write exceptions are only logged, so this File is returned even when nothing was
        // written to it.
        File file = new File(savePath);
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        catch (FileNotFoundException e)
        {
            Logger2.v("FILE_CREATE","File not found: " + e.getMessage());
        } catch (IOException e) {
            Logger2.v("FILE_CREATE","Error accessing file: " + e.getMessage());
        }

        return file;
    }

    /**
     * Uploads the image at imageIndex. When uploadNext is true, it continues with imageIndex + 1
     * after that image reaches a final status or errors. An index past the end only clears
     * isUploading and starts nothing.
     */
    public void uploadImages(int imageIndex, boolean uploadNext){

        if(images.size()>imageIndex){

            isUploading = true;

            ObservableOnSubscribe<PagedQuery> task = new ObservableOnSubscribe<PagedQuery>() {
                @Override
                public void subscribe(ObservableEmitter<PagedQuery> result) {
                    // Returns without work if the subscription was disposed before the task began
                    // on the io thread.
                    if(result.isDisposed()) return;

                    PagedQuery image = images.get(imageIndex);

                    List<String> fileNames = new ArrayList<>();
                    List<String> uploadLinks = new ArrayList<>();
                    List<File> files = new ArrayList<>();

                    StringBuilder sb = new StringBuilder();
                    Calendar calendar = Calendar.getInstance();
                    sb.append("and").append("_").append("prodImg").append("_")
                            .append(DateParser.formatDate("yy_MM_dd_HH_mm_ss", calendar))
                            .append("_");
                    if (OrderFormatter.instance == null)
                        OrderFormatter.instance = new OrderFormatter();
                    Intrinsics.checkNotNull(OrderFormatter.instance);
                    sb.append(OrderFormatter.generateRandomNumber()).append(".jpeg");

                    // One name serves all four sizes; only the destination folder under AppState's
                    // searchQuery base path differs per size. The name has the form
                    // and_prodImg_<yy_MM_dd_HH_mm_ss timestamp>_<generated number>.jpeg.
                    String newFileName = sb.toString();

                    fileNames.add(newFileName);
                    files.add(saveResizedImage(UploadProductActivity.this, image.source.getUri(), 150,newFileName));
                    uploadLinks.add(AppState.getInstance().searchQuery+"/uploads/design_uploads/small_image");

                    fileNames.add(newFileName);
                    files.add(saveResizedImage(UploadProductActivity.this, image.source.getUri() , 300, newFileName));
                    uploadLinks.add(AppState.getInstance().searchQuery+"/uploads/design_uploads/thumb_image");

                    fileNames.add(newFileName);
                    files.add(saveResizedImage(UploadProductActivity.this, image.source.getUri(), 600, newFileName));
                    uploadLinks.add(AppState.getInstance().searchQuery+"/uploads/design_uploads/large_image");

                    fileNames.add(newFileName);
                    files.add(saveResizedImage(UploadProductActivity.this, image.source.getUri(), 1600, newFileName));
                    uploadLinks.add(AppState.getInstance().searchQuery+"/uploads/design_uploads/zoom_image");

                    // keyword keeps the name for the design_file list sent later. Status 20 is
                    // emitted before the batch starts, so the grid shows the item as uploading.
                    image.keyword = newFileName;
                    image.pageSize = 20;
                    result.onNext(image);

                    // The listener later sets status 30 or 40 on this same PagedQuery and emits it
                    // on this emitter, which triggers the observer's next step.
                    ImageUploadListener progressListener = new ImageUploadListener(image, result);

                    ArrayList<ImageUploadItem> items = new ArrayList<>();
                    // The three lists were filled in step, so index i pairs each file with its
                    // name and upload folder.
                    for (int i = 0; i < fileNames.size(); i++) {
                        ImageUploadItem item = new ImageUploadItem();
                        item.fileName = fileNames.get(i);
                        item.file = files.get(i);
                        item.folder = uploadLinks.get(i);
                        Logger2.v("AWS",uploadLinks.get(i));
                        items.add(item);
                    }

                    BatchUploader.uploadAll(UploadProductActivity.this, items, progressListener);
                }
            };

            // Resizing and starting the batch run on the io scheduler. The observer callbacks run
            // on the main thread, where the adapter may be touched.
            Observable.create(task)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {

                        @Override
                        public void onComplete() { }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // clear() disposes the previous image's subscription before this one
                            // is tracked, so onDestroy only has the latest one left to dispose.
                            disposables.clear();
                            disposables.add(disposable);
                        }

                        @Override
                        public void onNext(Object o){
                            // A status of 20 only refreshes the grid. Only 30 or 40 decides what
                            // happens next.
                            PagedQuery query = (PagedQuery) o;
                            adapter.notifyDataSetChanged();
                            // 20 = uploading, 30 = uploaded, 40 = failed
                            if(query.pageSize==30 || query.pageSize==40){

                                // Example: three images at 30, 30 and 40 give a count of 2, not 3,
                                // so addProduct is not sent and the chain moves on. addProduct
                                // goes out only once every image is at 30.
                                int count = 0;
                                for (int i = 0; i < images.size(); i++) {
                                    if(images.get(i).pageSize==30){
                                        count++;
                                    }
                                }

                                if(images.size()==count){
                                    String uploadUrl = apiEndpoints.baseUrl+apiEndpoints.apiPath+"ManageProduct/addProduct";

                                    String design_file = "";
                                    // Example: keywords a.jpeg and b.jpeg give "a.jpeg@@b.jpeg@@",
                                    // and cutting the last two characters leaves "a.jpeg@@b.jpeg".
                                    // The length check skips the cut for results of two characters
                                    // or fewer.
                                    for (PagedQuery image : images) {
                                        design_file+=image.keyword+"@@";
                                    }
                                    if(design_file.length()>2)
                                        design_file = design_file.substring(0, design_file.length()-2);

                                    // put replaces any design_file value already present in the
                                    // params taken from the intent.
                                    params.put("design_file", design_file);

                                    ApiClient.sendRequest(UploadProductActivity.this, uploadUrl, params, true, "add product", "ManageProduct/addProduct", new ProductUploadCallback(UploadProductActivity.this));

                                }else{
                                    if (uploadNext)
                                        uploadImages(imageIndex + 1, true);
                                    else
                                        isUploading = false;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                           error.printStackTrace();
                           // An error marks the current image as failed. The chain still moves on
                           // when uploadNext is true, so later images upload, but the all-uploaded
                           // check can then no longer pass in this run.
                           images.get(imageIndex).pageSize = 40;
                           adapter.notifyDataSetChanged();
                           if (uploadNext)
                               uploadImages(imageIndex + 1, true);
                           else
                               isUploading = false;
                        }
                    });
        }else{
            isUploading = false;
        }

    }

    @Override
    public void onBackPressed() {
        // The dialog cannot be cancelled and super.onBackPressed is never called, so Back leaves
        // the screen only through Yes. No keeps the screen and any running upload chain.
        JfAlertDialog alertDialog = JfAlertDialog.create(this);
        alertDialog.setTitle(getString(R.string.ios_warning), true);
        alertDialog.setMessage(getString(R.string.alert_product_sync_pending), true);
        alertDialog.setPositiveText(getString(R.string.yes));
        alertDialog.setNegativeText(getString(R.string.no), true);
        alertDialog.cancelable = Boolean.FALSE;
        alertDialog.iconType = 4;
        alertDialog.buttonListener = new JfAlertDialog.ButtonListener() {

            @Override
            public void onNegative() { }

            @Override
            public void onPositive() {
                AppState.getInstance().isOfflineMode = true;
                AppState.getInstance().isSynced = true;
                finish();
            }
        };
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing the current subscription stops its callbacks, so no grid refresh and no next
        // upload is started after the activity is destroyed.
        disposables.clear();
    }

}
