// Stand-in for androidx.databinding's DataBindingComponent, which no registry here serves:
// only the type that DataBinderMapper's lookups take.
package androidx.databinding;

public interface DataBindingComponent {
}
