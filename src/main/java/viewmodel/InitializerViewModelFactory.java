/*
 * Serves as a ViewModelProvider.Factory that accepts a request only for a class registered among
 * its initializers. create walks every initializer, each one whose clazz equals the requested
 * class produces a new m0_2, and the instance from the last match is returned. With no match it
 * throws IllegalArgumentException naming the requested class.
 */
package viewmodel;

import androidx.lifecycle.m0_2;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {
    public final ViewModelInitializer[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer... viewModelInitializerArr) {
        this.initializers = viewModelInitializerArr;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public final ViewModel create(Class cls, MutableCreationExtras mutableCreationExtras) {
        ViewModelInitializer[] viewModelInitializerArr = this.initializers;
        m0_2 viewModel = null;
        for (ViewModelInitializer viewModelInitializer : viewModelInitializerArr) {
            if (viewModelInitializer.clazz.equals(cls)) {
                viewModel = new m0_2();
            }
        }
        // With an empty initializer array, every request ends here.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
        }
        return viewModel;
    }
}
