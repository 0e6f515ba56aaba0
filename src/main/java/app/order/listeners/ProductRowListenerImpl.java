/*
 * Reacts to row events in the second order detail cart. There, activity.cartItems is one flat list
 * of group rows and item rows that backs the orderList adapter. Toggling a group first removes
 * every item row, leaving only the groups. When the toggle selects a group, fresh item rows are
 * built from that group's items and inserted right after it. The adapter is then refreshed and the
 * list scrolled to the group, while an image tap opens ZoomImage and the remaining callbacks do
 * nothing.
 */
package app.order.listeners;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup2;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;
import com.evravan.jewelflowpro.feature_other.ZoomImage;

import callbacks.CartActionListener;

import logging.Logger2;

import java.util.ArrayList;

/**
 * Cart row callback for OrderDetailV2Activity: toggling a group inserts
 * its items right after it; image taps open ZoomImage.
 */
public final class ProductRowListenerImpl implements CartActionListener {

    public final OrderDetailV2Activity activity;

    public ProductRowListenerImpl(OrderDetailV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDuplicateClicked(CartEntry entry) {}
    /**
     * Because all item rows are removed first, at most one group shows its items at a time.
     */
    @Override
    public void onSummaryToggled(boolean selected, CartEntry entry) {
        RecyclerView rcvCartList = activity.orderList;
        ArrayList<CartEntry> listProductItem = activity.cartItems;
        if (rcvCartList != null && 
                rcvCartList.getAdapter() != null) {
            // age atlathi select/unselect kelele
            // sagle product remove kara
            ArrayList<CartEntry> list = new ArrayList<>();
            // Item rows are collected first and removed afterwards, so index shifts during removal
            // cannot skip entries.
            for (int i = 0; i < listProductItem.size(); i++) {
                if (!listProductItem.get(i).isGroup) {
                    list.add(listProductItem.get(i));
                }
            }
            for (int i = 0; i < list.size(); i++) {
                listProductItem.remove(list.get(i));
            }
            list.clear();
            listProductItem.trimToSize();
        }
        Logger2.log("list_size",
                "after remove all product : " + listProductItem.size());
        // If selected is false or entry is null, only the collapse above happens; for example,
        // unticking a group leaves just the group rows.
        if (selected && entry != null) {
            // insert the group's items right after it
            ArrayList<CartEntry> list = new ArrayList<>();
            for (CartGroup2.CartItem item : 
                    entry.group.items) {
                // Each of the group's items is wrapped in a new non-group row that is unselected
                // and collapsed.
                CartEntry cartEntry = new CartEntry();
                cartEntry.isGroup = false;
                cartEntry.isSelected = false;
                cartEntry.isExpanded = false;
                cartEntry.item = item;
                list.add(cartEntry);
            }
            // The position is looked up after the collapse, so it counts only group rows; for
            // example, the third group is at index 2.
            int support_item = 
                    activity.cartItems.indexOf(entry);
            if (support_item >= 0) {
                ArrayList<CartEntry> listProduc = activity.cartItems;
                if (listProduc != null && listProduc.size() >= support_item) {
                    // The list is copied, refilled with entries 0 through the group's index, and
                    // those entries are removed from the copy. Then the new item rows and the
                    // remaining groups are appended. For groups [A,B,C] with B holding items x and
                    // y, the result is [A,B,x,y,C].
                    ArrayList<CartEntry> temp1List = new ArrayList<>(listProduc);
                    listProduc.clear();
                    listProduc.trimToSize();
                    for (int i = 0; i <= support_item; i++) {
                        listProduc.add(temp1List.get(i));
                    }
                    if(support_item >= 0) {
                        temp1List.subList(0, support_item + 1).clear();
                    }
                    listProduc.addAll(list);
                    listProduc.addAll(temp1List);
                    temp1List.clear();
                }
                Logger2.log("list_size", 
                        "after add product" + listProduc.size());
                for (int k = 0; k < activity.cartItems.size(); k++) {
                    if (activity.cartItems.get(k).isGroup) {

                    }
                }
            }
        }
        // The adapter is notified once, after both the collapse and any insertion, and the scroll
        // uses the group's position in the rebuilt list.
        activity.orderList.getAdapter().notifyDataSetChanged();
        int index =  activity.cartItems.indexOf(entry);
        if (index >= 0) {
            activity.orderList.getLayoutManager().scrollToPosition(index);
        }
    }
    @Override
    public void onItemClick(int groupPosition, int entryPosition, CartEntry entry) {}
    @Override
    public void onShortlistClicked(int groupPosition, CartEntry entry) {}

    @Override
    public void onImageClicked(int groupPosition, CartEntry entry) {
        // The viewer gets a one-element list holding the row's designFiles value, and the group
        // position is passed as position_vp.
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(entry.item.designFiles);
        Intent i = new Intent(activity, ZoomImage.class);
        i.putExtra("img_names", imageList);
        i.putExtra("position_vp", groupPosition);
        activity.startActivity(i);
    }

    @Override public void onCheckClicked(int groupPosition, CartEntry entry) {}
    @Override public void onRemarksClicked(int groupPosition, CartEntry entry) {}
    @Override public void onQuantityChanged(int groupPosition,
                                            int entryPosition, CartEntry entry) {}
}
