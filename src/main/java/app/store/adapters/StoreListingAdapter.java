/*
 * Shows a list of stores as cards, each with a logo, company name, composed address, nested
 * contact list and links to a map and social pages. The owner sets the context and the listings
 * before attaching the adapter. Row creation checks that every required child view exists, and
 * binding fills or hides each part from the listing's fields. Click handlers open the chosen link
 * for the row's current position. The logo URL is built from a bucket named in shared app
 * settings, and a pre-draw listener added on every bind fixes the logo's height to half its width.
 */
package app.store.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.util.InflateTextHelper;
import com.bumptech.glide.RequestManager;
import app.viewbinding.StoreListingBinding;
import app.helpers.AppUtils;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.common.models.ModelStoreListing;

import java.util.ArrayList;
import java.util.Locale;

public final class StoreListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for image loading, for the nested contact adapters and for starting the link
     * activities.
     */
    public Context context;
    /**
     * Read directly on every bind, count and click, so replacing or changing it needs a matching
     * notify call on the adapter.
     */
    public ArrayList<ModelStoreListing> listings;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = InflateTextHelper.inflate(parent, 2131558788, parent, false);
        // Follows each lookup in turn, so the exception below names the first required view that
        // was not found.
        int missingId = 2131362852;
        ImageView facebookIcon = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362852);
        if (facebookIcon != null) {
            missingId = 2131362878;
            ImageView instagramIcon = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362878);
            if (instagramIcon != null) {
                missingId = 2131362883;
                ImageView linkedinIcon = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362883);
                if (linkedinIcon != null) {
                    missingId = 2131362949;
                    ImageView logoImage = (ImageView) AppUtils.findViewByIdInChildren(view, 2131362949);
                    if (logoImage != null) {
                        missingId = 2131363263;
                        LinearLayout linksLayout = (LinearLayout) AppUtils.findViewByIdInChildren(view, 2131363263);
                        if (linksLayout != null) {
                            missingId = 2131363736;
                            RecyclerView contactList = (RecyclerView) AppUtils.findViewByIdInChildren(view, 2131363736);
                            if (contactList != null) {
                                missingId = 2131364060;
                                TextView addressText = (TextView) AppUtils.findViewByIdInChildren(view, 2131364060);
                                if (addressText != null) {
                                    missingId = 2131364092;
                                    TextView companyNameText = (TextView) AppUtils.findViewByIdInChildren(view, 2131364092);
                                    if (companyNameText != null) {
                                        missingId = 2131364151;
                                        TextView mapLinkText = (TextView) AppUtils.findViewByIdInChildren(view, 2131364151);
                                        if (mapLinkText != null) {
                                            // The inflated root is a card and becomes the
                                            // binding's root view.
                                            CardView card = (CardView) view;
                                            StoreListingBinding binding = new StoreListingBinding(card, facebookIcon,
                                                    instagramIcon, linkedinIcon, logoImage, linksLayout, contactList,
                                                    addressText, companyNameText, mapLinkText);
                                            return new StoreViewHolder(binding);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        // A missing view is a layout error, so creation stops instead of returning a holder with
        // null parts.
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position comes from the holder itself rather than from the position argument.
        int pos = ((StoreViewHolder) holder).getBindingAdapterPosition();
        ModelStoreListing item = listings.get(pos);

        if (item.logo != null && !item.logo.isEmpty()) {
            // Creates the shared formatter instance if nothing has created it yet.
            if (OrderFormatter.instance == null) {
                OrderFormatter.instance = new OrderFormatter();
            }
            String imageName = item.logo;
            // The logo lives in the configured store bucket, optionally under a brand folder
            String bucketName = AppState.getInstance().settingsMap.get("jewelkam_bucket_name");
            // When the unified-bucket setting is exactly "1", a fixed folder name in lower case is
            // added after a slash. For example, bucket "b" becomes "b/" followed by that folder.
            if ("1".equals(AppState.getInstance().settingsMap.get("unified_jewelkam_bucket"))) {
                bucketName = bucketName + "/" + "SAMPLEJEWELS".toLowerCase(Locale.ROOT);
            }
            String imageurl = "https://" + bucketName + "/store_locator/" + imageName;
            RequestManager glide = Glide.with(context);
            // Only the fetched source data is cached on disk, so later binds of the same logo
            // reuse it instead of downloading it again.
            glide.load(imageurl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(((StoreViewHolder) holder).binding.logoImage);
            ((StoreViewHolder) holder).binding.logoImage.setVisibility(View.VISIBLE);
        } else {
            ((StoreViewHolder) holder).binding.logoImage.setVisibility(View.GONE);
        }

        ((StoreViewHolder) holder).binding.logoImage.getViewTreeObserver().addOnPreDrawListener(
                new StoreImageSizer((StoreViewHolder) holder));

        // The company name is shown in upper case. A null or empty name hides the view.
        if(item.company_name != null && !item.company_name.equalsIgnoreCase("")){
            ((StoreViewHolder) holder).binding.companyNameText.setVisibility(View.VISIBLE);
            ((StoreViewHolder) holder).binding.companyNameText.setText(item.company_name.toUpperCase());
        } else {
            ((StoreViewHolder) holder).binding.companyNameText.setVisibility(View.GONE);
        }
        // Each part that is present adds its own trailing separator, and absent parts are skipped
        // with theirs. For example, address "A", city "C" and pincode "P" give "A. C - P. ".
        StringBuilder address = new StringBuilder();
        if (item.full_address != null && !item.full_address.isEmpty())
            address.append(item.full_address).append(". ");
        if (item.city != null && !item.city.isEmpty())
            address.append(item.city).append(" - ");
        if (item.pincode != null && !item.pincode.isEmpty())
            address.append(item.pincode).append(". ");
        if (item.state != null && !item.state.isEmpty())
            address.append(item.state).append(", ");
        if (item.country != null && !item.country.isEmpty())
            address.append(item.country).append(".");
        // When every part is missing the builder stays empty and the address line is hidden.
        if (address.length() > 0) {
            ((StoreViewHolder) holder).binding.addressText.setText(address.toString());
            ((StoreViewHolder) holder).binding.addressText.setVisibility(View.VISIBLE);
        } else
            ((StoreViewHolder) holder).binding.addressText.setVisibility(View.GONE);

        // A new nested adapter and layout manager are set on every bind, so a recycled card does
        // not keep the previous store's contacts.
        if (item.contact_person != null && item.contact_person.size() > 0) {
            ArrayList<ModelStoreListing.Contact_person> contact_person = item.contact_person;
            ContactPersonAdapter adapter = new ContactPersonAdapter();
            adapter.context = context;
            adapter.contactPersons = contact_person;
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            ((StoreViewHolder) holder).binding.contactList.setLayoutManager(layoutManager);
            ((StoreViewHolder) holder).binding.contactList.setAdapter(adapter);
            ((StoreViewHolder) holder).binding.contactList.setVisibility(View.VISIBLE);
        } else {
            ((StoreViewHolder) holder).binding.contactList.setVisibility(View.GONE);
        }
        // The links row shows if any of the four links is present. With none, the row is hidden
        // and the method returns early, so the individual link views keep the state an earlier
        // bind gave them.
        if ((item.google_map_link != null && !item.google_map_link.isEmpty())
                || (item.instagram_link != null && !item.instagram_link.isEmpty())
                || (item.facebook_link != null && !item.facebook_link.isEmpty())
                || (item.linkedin_link != null && !item.linkedin_link.isEmpty()))
            ((StoreViewHolder) holder).binding.linksLayout.setVisibility(View.VISIBLE);
        else {
            ((StoreViewHolder) holder).binding.linksLayout.setVisibility(View.GONE);
            return;
        }

        // Each link view is shown only when its own link is present, so a card offers only the
        // links its store has.
        if (item.google_map_link != null && !item.google_map_link.isEmpty())
            ((StoreViewHolder) holder).binding.mapLinkText.setVisibility(View.VISIBLE);
        else
            ((StoreViewHolder) holder).binding.mapLinkText.setVisibility(View.GONE);

        if (item.instagram_link != null && !item.instagram_link.isEmpty())
            ((StoreViewHolder) holder).binding.instagramIcon.setVisibility(View.VISIBLE);
        else
            ((StoreViewHolder) holder).binding.instagramIcon.setVisibility(View.GONE);

        if (item.facebook_link != null && !item.facebook_link.isEmpty())
            ((StoreViewHolder) holder).binding.facebookIcon.setVisibility(View.VISIBLE);
        else
            ((StoreViewHolder) holder).binding.facebookIcon.setVisibility(View.GONE);

        if (item.linkedin_link != null && !item.linkedin_link.isEmpty())
            ((StoreViewHolder) holder).binding.linkedinIcon.setVisibility(View.VISIBLE);
        else
            ((StoreViewHolder) holder).binding.linkedinIcon.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // The listings must be set before the adapter is attached, because the count reads them
        // directly.
        return listings.size();
    }

    /**
     * Keeps the bound views and wires each link view once, at creation, to open its link in
     * whichever app handles it.
     */
    public final class StoreViewHolder extends RecyclerView.ViewHolder {
        public final StoreListingBinding binding;

        public StoreViewHolder(StoreListingBinding binding) {
            super(binding.rootView);
            this.binding = binding;

            binding.facebookIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reading the position at click time makes a recycled holder open the link
                        // of the store it now shows. A negative value means the row is gone, and
                        // the click is ignored.
                        int position = getAbsoluteAdapterPosition();
                        if (position >= 0) {
                            String link = listings.get(position).facebook_link;
                            // ACTION_VIEW passes the parsed link to whichever app handles it.
                            // Failures, such as no app being able to handle it, are caught below
                            // and only printed.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Same flow as the handler above, using the Instagram link.
            binding.instagramIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = getAbsoluteAdapterPosition();
                        if (position >= 0) {
                            String link = listings.get(position).instagram_link;
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Same flow again, using the LinkedIn link.
            binding.linkedinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = getAbsoluteAdapterPosition();
                        if (position >= 0) {
                            String link = listings.get(position).linkedin_link;
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Same flow again, using the map link from the text view.
            binding.mapLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = getAbsoluteAdapterPosition();
                        if (position >= 0) {
                            String link = listings.get(position).google_map_link;
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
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
