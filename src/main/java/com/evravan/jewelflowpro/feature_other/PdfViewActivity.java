/*
 * Displays a remote PDF as a vertical stack of page images. onCreate builds a scrolling container
 * and starts the download with a loader showing. PdfDownloadTask then hands the local file to
 * showPdf, which renders each page into a bitmap and appends it. The pages field is the container
 * shared by both steps, so showPdf must run after onCreate has created it.
 */
package com.evravan.jewelflowpro.feature_other;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import pdf.PdfDownloadTask;

/**
 * Shows a PDF inside the app: the "url" extra is downloaded to the cache and each page is drawn
 * below the previous one; the "title" extra is the screen title.
 */
public class PdfViewActivity extends AppCompatActivity {

    public LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        scrollView.addView(pages);
        setContentView(scrollView);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // The loader stays up until showPdf dismisses it. Without a url nothing is downloaded
            // and the screen stays an empty grey area.
            LoaderDialog.getInstance().showLoader(this);
            // The same file name is passed on every open, and showPdf is the completion callback
            // that receives the saved file.
            new PdfDownloadTask(this, url, "pdf_view.pdf", this::showPdf);
        }
    }

    /** Draws every page of the downloaded file, at the screen's width. */
    public void showPdf(File file) {
        // Dismissed before any early return, so the loader never lingers when the screen is
        // finishing or rendering fails.
        LoaderDialog.getInstance().dismiss(this);
        // A screen closed during the download draws nothing.
        if (isFinishing()) return;
        int width = getResources().getDisplayMetrics().widthPixels;
        // try-with-resources closes the renderer and the descriptor even when a page throws.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows only one open page at a time, so each page is closed by its
                // own try block before the next one opens.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Scales the page to the screen width while keeping its aspect ratio. For
                    // example, a 612x792 page on a 1080-pixel screen gives 1080*792/612 = 1397
                    // with integer division. The Math.max guards stop a zero page width from
                    // dividing by zero and a zero height from making an invalid bitmap.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Rendering leaves unpainted areas transparent, so the bitmap is filled with
                    // white first; otherwise the grey background would show through.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = 8;
                    pages.addView(image, params);
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            ToastHelper.showToast(this, 0, "Unable to open the PDF");
        }
    }
}
