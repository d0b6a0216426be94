// Stand-in for androidx.databinding:databinding-runtime's ObservableInt (the runtime is not served by
// the registry): an int that tells its callbacks when set to another value.
package androidx.databinding;

public class ObservableInt extends BaseObservable {
    private int value;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
