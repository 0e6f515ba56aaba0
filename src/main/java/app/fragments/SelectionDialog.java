/*
 * Builds a choice control from plain TextViews inside LinearLayouts and keeps the choice in
 * selectedValue, selectedIndex and selectedItems. create() sets the context, the setters and
 * public fields configure the control, and getView() builds the view tree once. refreshButtons
 * rebuilds every button from items, applying the search or AUTO filter, and applyStates recolours
 * every button from the current selection. A tap goes through onButtonClicked, which updates the
 * state, recolours the buttons and then calls the listeners. Setters called after getView() take
 * effect through those same two methods.
 */
package app.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of option buttons (single or multiple choice) built from a list of labels, with an
 * optional search box and an optional free-text input. Built with create(), configured with the
 * setters, then getView() gives the view to add to a form. The listener hears every choice.
 */
public class SelectionDialog {

    /** Hears a choice: its index in the items and its label. */
    public interface SelectionListener {
        void onSelected(int index, String value);
    }

    /** Hears a change of a multiple choice: the index touched, all chosen labels, and whether the user made it. */
    public interface MultiSelectionListener {
        void onMultiSelected(int index, ArrayList values, boolean isManual);
    }

    public Context context;
    public final ArrayList<String> items = new ArrayList<>();
    /**
     * In single choice this holds at most the one chosen label; in multiple choice it holds every
     * chosen label in the order tapped or set.
     */
    public ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * setSelectedValue never stores null here, and setSelectedItems stores the chosen labels
     * joined with commas.
     */
    public String selectedValue = "";
    /**
     * -1 when nothing is chosen or the value is not among items; in multiple choice it is the
     * index of the last button tapped.
     */
    public int selectedIndex = -1;
    public int requestCode;
    /** View ids given to the built views: buttons get itemIdBase + index, the button row groupIdBase, the free-text input inputIdBase. */
    public int itemIdBase = View.NO_ID;
    public int groupIdBase = View.NO_ID;
    public int inputIdBase = View.NO_ID;
    /**
     * Given to the outer container when set.
     */
    public int containerIdBase = View.NO_ID;
    /** Space in pixels around each button; buttons wrap into rows of spanCount when spanCount > 0. */
    public int itemSpacing = 8;
    public int spanCount;
    public boolean showDivider = true;
    /**
     * The container gets a LayoutTransition, so added or removed children animate.
     */
    public boolean animate = true;
    /** Pick the first item when nothing is selected yet. */
    public boolean hasDefaultSelection;
    /**
     * Height in each button's layout params; the width is WRAP_CONTENT unless equalWidth is set.
     */
    public int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.START;
    public boolean allCaps;
    /**
     * Each button gets width 0 and weight 1, and the row is added at full width instead of inside
     * the horizontal scroll view.
     */
    public boolean equalWidth;
    public boolean scrollable = true;
    public boolean multiSelect;
    public boolean searchEnabled;
    public boolean footerVisible;
    /**
     * Single choice only: tapping the chosen button again clears the choice.
     */
    public boolean allowEmptySelection;
    /**
     * Disables the buttons and the free-text input when set before getView(); onButtonClicked also
     * checks it on every tap.
     */
    public boolean readOnly;
    public float textSize = 14f;
    public int itemPadding = 24;
    /**
     * Default ARGB colours, replaced by setColors.
     */
    public int unselectedBackgroundColor = 0xFFEEEEEE;
    public int selectedBackgroundColor = 0xFF3E2723;
    public int unselectedTextColor = 0xFF212121;
    public int selectedTextColor = 0xFFFFFFFF;
    public int unselectedBorderColor = 0xFFBDBDBD;
    public int selectedBorderColor = 0xFF3E2723;
    public String placeholder;
    /**
     * 2 gives a decimal number keyboard, 3 a whole-number keyboard, and any other value plain text
     * (see getView).
     */
    public int placeholderInputType;
    public boolean placeholderVisible;
    /** "AUTO": typing in the free-text input filters the choices shown. */
    public String filterMode = "";
    /** Visibility (View.VISIBLE/GONE) asked for the option icons; this dialog draws text options only. */
    public int imageVisibility = View.GONE;
    public SelectionListener listener;
    public MultiSelectionListener multiSelectionListener;
    /**
     * Non-null once getView() has run; later calls to getView() return it unchanged.
     */
    public LinearLayout container;
    /**
     * Null before getView(); setItems uses this to skip the rebuild.
     */
    public LinearLayout buttonRow;
    public EditText searchField;
    public EditText customInput;
    /**
     * Holds every built button, including those hidden by the filter, so applyStates colours all
     * of them.
     */
    private final ArrayList<TextView> buttons = new ArrayList<>();

    /**
     * Nothing is built here; the views are made on the first getView().
     */
    public static SelectionDialog create(Context context) {
        SelectionDialog dialog = new SelectionDialog();
        dialog.context = context;
        return dialog;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void enableSearch() {
        this.searchEnabled = true;
    }

    public void setFooterVisible() {
        this.footerVisible = true;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setMultiSelect() {
        setMultiSelect(true);
    }

    /**
     * A null list leaves items empty. After getView() the buttons are rebuilt with no filter, so
     * any text in the search box stops applying until it is edited again.
     */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) items.addAll(list);
        if (buttonRow != null) refreshButtons("");
    }

    public void updateItems(List<String> list) {
        setItems(list);
    }

    /**
     * Example: with items [A, B], setSelectedValue("C") leaves selectedValue "C" but selectedIndex
     * -1 and, in single choice, selectedItems empty, so no button shows as chosen. In multiple
     * choice selectedItems is left as it was.
     */
    public void setSelectedValue(String value) {
        this.selectedValue = value == null ? "" : value;
        this.selectedIndex = items.indexOf(this.selectedValue);
        if (!multiSelect) {
            selectedItems.clear();
            if (selectedIndex >= 0) selectedItems.add(this.selectedValue);
        }
        applyStates();
    }

    /**
     * An index outside items is ignored and the selection stays as it was.
     */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) setSelectedValue(items.get(index));
    }

    /**
     * Example: [Gold, Silver] gives selectedValue "Gold,Silver"; selectedIndex is not changed.
     */
    public void setSelectedItems(List<String> values) {
        selectedItems.clear();
        if (values != null) selectedItems.addAll(values);
        selectedValue = String.join(",", selectedItems);
        applyStates();
    }

    /** Colours: background unselected / selected, text unselected / selected, border unselected / selected. */
    public void setColors(int unselectedBg, int selectedBg, int unselectedFg, int selectedFg, int unselectedBorder, int selectedBorder) {
        this.unselectedBackgroundColor = unselectedBg;
        this.selectedBackgroundColor = selectedBg;
        this.unselectedTextColor = unselectedFg;
        this.selectedTextColor = selectedFg;
        this.unselectedBorderColor = unselectedBorder;
        this.selectedBorderColor = selectedBorder;
        applyStates();
    }

    /** A free-text input under the buttons, with the given hint and input type. */
    public void setPlaceholder(String hint, int inputType, boolean visible) {
        this.placeholder = hint;
        this.placeholderInputType = inputType;
        this.placeholderVisible = visible;
    }

    public void setOnSelectListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Typed text takes priority over any chosen button: a non-empty free-text input is returned as
     * it is. Otherwise multiple choice joins selectedItems with commas, for example "A,B", and
     * single choice returns selectedValue, which may be empty.
     */
    public String getSelectedValue() {
        if (customInput != null && customInput.getText() != null && customInput.getText().length() > 0) {
            return customInput.getText().toString();
        }
        return multiSelect ? String.join(",", selectedItems) : selectedValue;
    }

    /**
     * Returns the field itself, so a change the caller makes to this list changes the selection
     * state.
     */
    public ArrayList<String> getSelectedItems() {
        return selectedItems;
    }

    /** Builds the view once and returns it. */
    public View getView() {
        if (container != null) return container;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (containerIdBase != View.NO_ID) container.setId(containerIdBase);
        if (animate) container.setLayoutTransition(new android.animation.LayoutTransition());
        // The default pick happens only at the first build and only in single choice. If
        // selectedValue names an item, that item is kept. Otherwise indexOf gives -1 and Math.max
        // turns it into 0, the first item. For example, items [A, B] with selectedValue "" picks
        // A.
        if (hasDefaultSelection && selectedIndex < 0 && !items.isEmpty() && !multiSelect) {
            selectedIndex = Math.max(0, items.indexOf(selectedValue));
            selectedValue = items.get(selectedIndex);
            selectedItems.clear();
            selectedItems.add(selectedValue);
        }
        // The search box filters the buttons on every edit by rebuilding them with the typed text.
        if (searchEnabled) {
            searchField = new EditText(context);
            searchField.setHint("Search");
            searchField.setSingleLine();
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshButtons(s.toString());
                }
            });
            container.addView(searchField);
        }
        container.setGravity(gravity);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        if (groupIdBase != View.NO_ID) buttonRow.setId(groupIdBase);
        // The buttons scroll sideways only when equalWidth is off, because equal widths need the
        // row at a fixed full width.
        if (scrollable && !equalWidth) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.addView(buttonRow);
            container.addView(scroll);
        } else {
            container.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (placeholderVisible) {
            customInput = new EditText(context);
            customInput.setHint(placeholder);
            if (placeholderInputType == 2) customInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
            else if (placeholderInputType == 3) customInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            else customInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            customInput.setEnabled(!readOnly);
            if (inputIdBase != View.NO_ID) customInput.setId(inputIdBase);
            // Only with filterMode AUTO does typing in the free-text input also filter the
            // buttons. It uses the same rebuild as the search box, so the filter follows whichever
            // box was edited last.
            if ("AUTO".equalsIgnoreCase(filterMode)) {
                customInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        refreshButtons(s.toString());
                    }
                });
            }
            container.addView(customInput);
        }
        // The first build shows all items, unfiltered.
        refreshButtons("");
        return container;
    }

    /**
     * Throws away the old buttons and makes new ones from items each time, so their ids, tags and
     * click handlers are set again. The filter is a case-insensitive substring match: "go" keeps
     * "Gold" and "Rose Gold", and an empty filter keeps everything.
     */
    private void refreshButtons(String filter) {
        buttonRow.removeAllViews();
        buttons.clear();
        LinearLayout row = buttonRow;
        int inRow = 0;
        // With spanCount set, the outer row turns vertical and holds horizontal sub-rows.
        if (spanCount > 0) buttonRow.setOrientation(LinearLayout.VERTICAL);
        buttonRow.setShowDividers(showDivider ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final String label = items.get(i);
            TextView button = new TextView(context);
            button.setText(label);
            button.setTextSize(textSize);
            button.setGravity(Gravity.CENTER);
            button.setPadding(itemPadding, itemPadding / 2, itemPadding, itemPadding / 2);
            button.setAllCaps(allCaps);
            // Ids follow the item index, not the visible position. For example, with base 100 and
            // three items the ids are 100 to 102 even if only the third button is shown.
            if (itemIdBase != View.NO_ID) button.setId(itemIdBase + i);
            LinearLayout.LayoutParams lp = equalWidth
                    ? new LinearLayout.LayoutParams(0, itemHeight, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            lp.setMargins(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            button.setLayoutParams(lp);
            // The label is kept as the tag because applyStates reads it back to choose the
            // colours.
            button.setTag(label);
            button.setOnClickListener(v -> onButtonClicked(index, label));
            button.setEnabled(!readOnly);
            if (filter.isEmpty() || label.toLowerCase().contains(filter.toLowerCase())) {
                if (spanCount > 0) {
                    // Example with spanCount 3 and five visible items: inRow goes 1, 2, 0, 1, 2,
                    // so new sub-rows start before the first and fourth buttons, giving rows of 3
                    // and 2. Only buttons that pass the filter advance the count.
                    if (inRow == 0) {
                        row = new LinearLayout(context);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        buttonRow.addView(row);
                    }
                    inRow = (inRow + 1) % spanCount;
                }
                row.addView(button);
            }
            // Kept even when filtered out, so applyStates still covers it.
            buttons.add(button);
        }
        applyStates();
    }

    private void onButtonClicked(int index, String label) {
        if (readOnly) return; // callers set readOnly after getView(), so it is honoured at the tap
        // Multiple choice toggles the label in selectedItems and leaves selectedValue alone, so
        // getSelectedValue joins selectedItems instead. The multi listener is called first and
        // receives the selection list itself; then the single listener gets the tapped label.
        if (multiSelect) {
            boolean checked;
            if (selectedItems.contains(label)) {
                selectedItems.remove(label);
                checked = false;
            } else {
                selectedItems.add(label);
                checked = true;
            }
            selectedIndex = index;
            applyStates();
            if (multiSelectionListener != null) multiSelectionListener.onMultiSelected(index, selectedItems, true);
            if (listener != null) listener.onSelected(index, label);
            return;
        }
        // Single choice: tapping the chosen label again clears it only when allowEmptySelection is
        // set, and the listener then gets index -1 and an empty label. Without that flag a
        // repeated tap selects the same item again and the listener is still called.
        if (label.equals(selectedValue) && allowEmptySelection) {
            selectedValue = "";
            selectedIndex = -1;
            selectedItems.clear();
        } else {
            selectedValue = label;
            selectedIndex = index;
            selectedItems.clear();
            selectedItems.add(label);
        }
        applyStates();
        if (listener != null) listener.onSelected(selectedIndex, selectedValue);
    }

    /**
     * Each call makes a fresh rounded GradientDrawable for every button, so a colour change from
     * setColors shows at once. The match is by label, so duplicate labels are highlighted
     * together.
     */
    private void applyStates() {
        for (TextView button : buttons) {
            String label = (String) button.getTag();
            boolean selected = multiSelect ? selectedItems.contains(label) : label.equals(selectedValue);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(12f);
            background.setColor(selected ? selectedBackgroundColor : unselectedBackgroundColor);
            background.setStroke(2, selected ? selectedBorderColor : unselectedBorderColor);
            button.setBackground(background);
            button.setTextColor(ColorStateList.valueOf(selected ? selectedTextColor : unselectedTextColor));
        }
    }
}
