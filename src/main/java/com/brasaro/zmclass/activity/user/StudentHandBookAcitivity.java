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
        // The asset name must match the bundled PDF file name exactly, Chinese characters
        // included.
        PDFView.Configurator configulator =  pdfView.fromAsset("学生操作手册.pdf");
        configulator.d(true);
        configulator.i(false);
        configulator.c(false);
        configulator.a(false);
        configulator.f(null);
        configulator.g(null);
        configulator.b(true);
        configulator.h(0);
        configulator.e();
    }
}
