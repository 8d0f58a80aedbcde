package e.a.a;

import com.google.protobuf.Parser;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Protobuf lite message with a single string field, value, which defaults to the empty string.
 * DEFAULT_INSTANCE is the shared default instance.
 */
public final class b_2 extends
        GeneratedMessageLite<b_2, b_2.Builder> implements
        e.a.a.c_2 {
    public static volatile Parser<b_2> PARSER;
    public static final b_2 DEFAULT_INSTANCE = new b_2();
    public String value = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static b_2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<b_2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    b_2, b_2.Builder> implements
            e.a.a.c_2 {
        public Builder() {
            super(b_2.getDefaultInstance());
        }

    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        if (!value.isEmpty()) {
            output.writeString(1, value);
        }
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!value.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeStringSize(1, value);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new b_2();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There is nothing to freeze, because the only field is an immutable String.
                return null;
            }
            case NEW_BUILDER: {
                return new b_2.Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                b_2 other = (b_2) arg1;
                // Each side's presence for value is passed as a non-empty test, and the visitor
                // picks the merged value.
                value = visitor.visitString(!value.isEmpty(), value,
                        !other.value.isEmpty(), other.value);
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until tag 0 or until input.skipField declines a tag. Either one ends the
                // loop.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 means the input has no more fields.
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Field 1, length-delimited string
                            case 10: {
                                // 10 = (1 << 3) | 2, which is field number 1 with wire type 2. A
                                // later occurrence replaces any earlier value.
                                String s = input.readStringRequireUtf8();

                                value = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as a RuntimeException. An IOException is first turned
                        // into an InvalidProtocolBufferException with the same message.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        InvalidProtocolBufferException wrapped =
                                new InvalidProtocolBufferException(e.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    } finally {
                    }
                }
            }
            // MERGE_FROM_STREAM has no return, so after parsing it falls through to here and also
            // returns DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The parser is created lazily and only once, with double-checked locking on the
                // class. PARSER is volatile, so the published parser is visible to every thread.
                if (PARSER == null) {
                    synchronized (b_2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Any other method request is unsupported.
        throw new UnsupportedOperationException();
    }
}
