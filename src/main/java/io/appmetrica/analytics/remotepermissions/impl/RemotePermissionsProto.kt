/*
 * Encodes and decodes the permissions message by hand in the protobuf nano format. writeTo emits
 * each byte array as field 1, computeSerializedSize adds up the same entries, and mergeFrom
 * appends every field 1 value it reads, in order. A null array writes nothing.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano
import io.appmetrica.analytics.protobuf.nano.MessageNano
import io.appmetrica.analytics.protobuf.nano.WireFormatNano

/** Proto form of RemotePermissions: field 1, repeated bytes, one permission each. */
class RemotePermissionsProto : MessageNano() {
    var permissions: Array<ByteArray>? = WireFormatNano.EMPTY_BYTES_ARRAY

    override fun writeTo(output: CodedOutputByteBufferNano) {
        permissions?.forEach { output.writeBytes(1, it) }
        super.writeTo(output)
    }

    override fun computeSerializedSize(): Int =
        super.computeSerializedSize() + (permissions?.sumOf { CodedOutputByteBufferNano.computeBytesSize(1, it) } ?: 0)

    override fun mergeFrom(input: CodedInputByteBufferNano): RemotePermissionsProto {
        while (true) {
            when (val tag = input.readTag()) {
                0 -> return this
                // Tag 10 is field 1 with the length-delimited wire type: (1 shl 3) or 2.
                10 -> permissions = (permissions ?: WireFormatNano.EMPTY_BYTES_ARRAY) + input.readBytes()
                else -> if (!WireFormatNano.parseUnknownField(input, tag)) return this
            }
        }
    }
}
