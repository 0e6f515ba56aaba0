package com.evravan.jewelflowpro.feature_advancefilter;

import android.os.Bundle;

import app.catalogue.AppState;
import app.matrix.MatrixParams;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

/**
 * The filter screen for the "advance_filter" listing. From the grid it gets the grid's params and,
 * like FilterActivity, hands the choices back by closing. Opened from the home screen (no params),
 * it filters the whole advance_filter listing and, once applied, opens that grid.
 */
public class AdvanceFilterActivity extends FilterActivity {
    private MatrixParams homeParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("matrixParams") || getIntent().getBooleanExtra("advanceFilterFromHome", false)) {
            homeParams = new MatrixParams();
            homeParams.mode = "advance_filter";
            homeParams.whichMaster = AppState.getInstance().designType;
            if (!getIntent().hasExtra("matrixParams")) {
                getIntent().putExtra("matrixParams", homeParams);
                getIntent().putExtra("advanceFilterFromHome", true);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        if (homeParams != null && AppState.getInstance().refreshMatrixCount) {
            MatrixActivity.Launcher.start(this, homeParams, MatrixActivity.NO_FLAGS);
        }
        super.finish();
    }
}
