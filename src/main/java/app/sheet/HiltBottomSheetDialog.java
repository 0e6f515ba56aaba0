package app.sheet;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import repository.WishlistRepository;

/**
 * Bottom sheet base of NamedWishlistDialog. It stands where the Hilt-generated base stood: its
 * view-model factory supplies NamedWishlistViewModel with its repository, as the Hilt factory did.
 */
public abstract class HiltBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory fallback = super.getDefaultViewModelProviderFactory();
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (modelClass == NamedWishlistViewModel.class) {
                    return modelClass.cast(new NamedWishlistViewModel(new WishlistRepository(requireContext().getApplicationContext())));
                }
                return fallback.create(modelClass);
            }
        };
    }
}
