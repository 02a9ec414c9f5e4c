// Stand-in for androidx.databinding's ViewDataBinding, which no registry here serves:
// only the type that DataBinderMapper's lookups return.
package androidx.databinding;

public abstract class ViewDataBinding {
}
