// Stand-in for the data binding library's own mapper, which no registry here serves:
// a mapper with no layouts and no dependencies.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
