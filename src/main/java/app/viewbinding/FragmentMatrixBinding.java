/*
 * Inflates fragment_matrix for the matrix page and finds the grid, empty-state, counter, expand
 * and catalogue views once. Only inflate creates it.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;

/** The views of layout/fragment_matrix (MatrixFragment). */
public final class FragmentMatrixBinding {
    public final FrameLayout root;
    public final FrameLayout borderLayout;
    public final RecyclerView rvMatrix;
    public final LinearLayout llNoData;
    public final TextView tvErrorMsg;
    public final LinearLayout llProductCounter;
    public final ImageView ivExpand;
    public final LinearLayout llCatalogueBtn;
    public final Button btnCatalogueAction;

    private FragmentMatrixBinding(FrameLayout v) {
        root = v;
        // borderLayout is the same object as root, so styling applied through either field changes
        // the one outer frame.
        borderLayout = v;
        rvMatrix = v.findViewById(R.id.rvMatrix);
        llNoData = v.findViewById(R.id.llNoData);
        tvErrorMsg = v.findViewById(R.id.tvErrorMsg);
        llProductCounter = v.findViewById(R.id.llProductCounter);
        ivExpand = v.findViewById(R.id.ivExpand);
        llCatalogueBtn = v.findViewById(R.id.llCatalogueBtn);
        btnCatalogueAction = v.findViewById(R.id.btnCatalogueAction);
    }

    public static FragmentMatrixBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, inflate returns parent, so the cast needs parent to be a FrameLayout
        // and the lookups start from it. With false, root is the new frame.
        return new FragmentMatrixBinding((FrameLayout) inflater.inflate(R.layout.fragment_matrix, parent, attach));
    }
}
