/*
 * Lists one store's contact persons, each row showing the name, country code and number, with
 * buttons to dial or message that number. The owner sets the public context and list before
 * attaching the adapter. Row creation looks up the required child views and throws if one is
 * absent. Binding collapses rows with neither name nor number. Each holder's click handlers
 * re-read the list at the holder's current position.
 */
package app.store.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.ActivityHelper;
import app.tasks.TextFormatter;
import app.util.InflateTextHelper;
import app.viewbinding.ContactPersonBinding;
import app.helpers.AppUtils;

import com.evravan.jewelflowpro.common.models.ModelStoreListing;

import java.util.ArrayList;

/**
 * Adapter class to list the contact persons of particular store under it.
 */
public final class ContactPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used by the message button; the dial button uses the clicked view's own context instead.
     */
    public Context context;
    /**
     * Set by the caller before use. The item count, every bind and every click read it directly.
     */
    public ArrayList<ModelStoreListing.Contact_person> contactPersons;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = InflateTextHelper.inflate(parent, 2131558787, parent, false);
        // Tracks the view currently being looked up, so the exception below names the first one
        // that was not found.
        int missingId = 2131362789;
        ImageView callButton = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362789);
        if (callButton != null) {
            missingId = 2131362948;
            ImageView whatsAppButton = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362948);
            if (whatsAppButton != null) {
                // The inflated root serves as both the binding's root view and the row container.
                LinearLayout container = (LinearLayout) view;
                missingId = 2131364093;
                TextView detailsText = (TextView) AppUtils.findViewByIdInChildren(view, 2131364093);
                if (detailsText != null) {
                    ContactPersonBinding binding = new ContactPersonBinding(container, callButton, whatsAppButton,
                            container, detailsText);
                    return new ContactViewHolder(binding);
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        // A row cannot be built without all three views, so creation stops with an error naming
        // the missing one.
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the position argument supplied for this bind.
        int pos = position;
        ModelStoreListing.Contact_person item = contactPersons.get(pos);
        // An entry with neither a name nor a number is hidden so no blank row appears. With only
        // one of them, the other shows as empty text.
        if(item.contact_person_name.isEmpty() && item.contact_person_number.isEmpty()){
            ((ContactViewHolder) holder).binding.container.setVisibility(View.GONE);
        } else {
            // Builds the "name: code-" prefix, with the number passed separately to go after it.
            // For example, name "A", code "44" and number "12345" give "A: 44-12345".
            String name =  item.contact_person_name + ": " + item.contact_person_country_code + "-";
            ((ContactViewHolder) holder).binding.container.setVisibility(View.VISIBLE);
            TextFormatter.appendAndSetText(new StringBuilder(name), item.contact_person_number, ((ContactViewHolder) holder).binding.detailsText);
        }
    }

    @Override
    public int getItemCount() {
        return contactPersons.size();
    }


    /**
     * Attaches the two button listeners once, when the holder is created; each listener looks up
     * its entry by position at click time.
     */
    public final class ContactViewHolder extends RecyclerView.ViewHolder {
        public final ContactPersonBinding binding;

        public ContactViewHolder(ContactPersonBinding binding) {
            super(binding.rootView);
            this.binding = binding;
            binding.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reading the position at click time makes a reused or moved row act on
                        // the entry it now shows. A negative value means the row is no longer in
                        // the adapter.
                        int absoluteAdapterPosition = getAbsoluteAdapterPosition();
                        if (absoluteAdapterPosition >= 0) {
                            ModelStoreListing.Contact_person item = contactPersons.get(absoluteAdapterPosition);
                            // The country code and number are joined with no separator to form the
                            // number that is dialled.
                            ActivityHelper.dialNumber(view.getContext(), item.contact_person_country_code +item.contact_person_number);
                        }
                    }
                    catch (Exception e){
                        // Any failure is only printed, so the tap has no visible effect.
                        e.printStackTrace();
                    }
                }
            });

            binding.whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int absoluteAdapterPosition = getAbsoluteAdapterPosition();
                        if (absoluteAdapterPosition >= 0) {
                            ModelStoreListing.Contact_person item = contactPersons.get(absoluteAdapterPosition);
                            // Same lookup as the dial button, but the number goes to the message
                            // helper with the adapter's stored context.
                            ActivityHelper.sendMessage(context,  item.contact_person_country_code +item.contact_person_number);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
