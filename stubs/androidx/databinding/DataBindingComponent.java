// Stand-in for androidx.databinding:databinding-runtime's DataBindingComponent (the runtime is not
// served by the registry). The generated code only passes it around as a type.
package androidx.databinding;

public interface DataBindingComponent {
}
