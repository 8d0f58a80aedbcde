package e.a.a;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Declares no members beyond those inherited from MessageLiteOrBuilder.
 */
public interface d_2 extends
        MessageLiteOrBuilder {

}
