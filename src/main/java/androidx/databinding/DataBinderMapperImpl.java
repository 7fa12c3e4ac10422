package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: merges the app module's mapper and those it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Only DataBindingUtil creates this, which is why the constructor is package-private.
     */
    DataBinderMapperImpl() {
        // This is the app package's generated mapper, which has the same simple name as this
        // class.
        addMapper(new com.github.kr328.clash.DataBinderMapperImpl());
    }
}
