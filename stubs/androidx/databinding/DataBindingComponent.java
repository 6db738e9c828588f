// Stand-in for androidx.databinding.DataBindingComponent (the data binding runtime is not served):
// the bindings take one through their constructors; no binding adapters are generated here, so
// it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
