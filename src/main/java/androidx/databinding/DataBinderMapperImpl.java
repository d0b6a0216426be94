package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil asks: the host module's mapper and, through its
 * dependencies, the SDK's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.unity3d.player.DataBinderMapperImpl());
    }
}
