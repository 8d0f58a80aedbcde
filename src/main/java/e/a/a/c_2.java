package e.a.a;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Marker interface that adds nothing to MessageLiteOrBuilder.
 */
public interface c_2 extends
        MessageLiteOrBuilder {

}
