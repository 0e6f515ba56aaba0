/*
 * Inflates activity_add_invitation and collects its views: the four inputs are each wrapped in a
 * FieldBinding, and the rest are held directly. Callers build it through inflate and then place
 * getRoot() themselves, since the view is inflated without a parent.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

/** Views of the add/edit invitation screen (layout activity_add_invitation). */
public final class AddInvitationBinding {

    /** One input row; its EditText is named headerLayout as the screen reads it. */
    public static final class FieldBinding {
        /**
         * Final and set once, so a FieldBinding always points at the same input.
         */
        public final EditText headerLayout;

        public FieldBinding(EditText headerLayout) {
            this.headerLayout = headerLayout;
        }
    }

    public final View root;
    public final FieldBinding nameLayout;
    public final FieldBinding mrpLayout;
    public final FieldBinding diaLayout;
    public final FieldBinding labourLayout;
    public final TextView breakupNote;
    public final TextView clientNote;
    public final LinearLayout pickerContainer;
    public final LinearLayout secondPickerContainer;
    public final LinearLayout footerLayout;
    public final Button saveButton;

    private AddInvitationBinding(View root) {
        this.root = root;
        // The looked-up view is passed where an EditText is expected, so an id that names another
        // widget type fails here with ClassCastException. An absent id gives a FieldBinding that
        // holds null.
        this.nameLayout = new FieldBinding(root.findViewById(R.id.add_invite_name));
        this.mrpLayout = new FieldBinding(root.findViewById(R.id.add_invite_mrp));
        this.diaLayout = new FieldBinding(root.findViewById(R.id.add_invite_dia));
        this.labourLayout = new FieldBinding(root.findViewById(R.id.add_invite_labour));
        this.breakupNote = root.findViewById(R.id.add_invite_breakup_note);
        this.clientNote = root.findViewById(R.id.add_invite_client_note);
        this.pickerContainer = root.findViewById(R.id.add_invite_picker);
        this.secondPickerContainer = root.findViewById(R.id.add_invite_second_picker);
        this.footerLayout = root.findViewById(R.id.add_invite_footer);
        this.saveButton = root.findViewById(R.id.add_invite_save);
    }

    public static AddInvitationBinding inflate(LayoutInflater inflater) {
        // The root is not cast, so the layout may use any root view type.
        return new AddInvitationBinding(inflater.inflate(R.layout.activity_add_invitation, null, false));
    }

    public View getRoot() {
        return root;
    }
}
