/*
 * Shows a PDF shipped in the app's assets inside a PDFView. It scrolls vertically by swiping, with
 * double-tap, annotation rendering and the scroll handle turned off, no page spacing and
 * antialiasing on.
 */
package com.brasaro.zmclass.activity.user;

import android.os.Bundle;

import com.brasaro.zmclass.R;
import com.brasaro.zmclass.base.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;

public class StudentHandBookAcitivity extends BaseActivity {
    PDFView pdfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_handbook);
        pdfView = findViewById(R.id.pdfView);
        PDFView.Configurator configulator =  pdfView.fromAsset("学生操作手册.pdf");
        configulator.enableSwipe(true);
        configulator.swipeHorizontal(false);
        configulator.enableDoubletap(false);
        configulator.enableAnnotationRendering(false);
        configulator.password(null);
        configulator.scrollHandle(null);
        configulator.enableAntialiasing(true);
        configulator.spacing(0);
        // load() comes last because the Configurator only collects the settings above, and the
        // document is opened with whatever was set before this call.
        configulator.load();
    }
}
