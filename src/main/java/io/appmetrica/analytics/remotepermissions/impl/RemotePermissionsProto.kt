package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.protobuf.nano.CodedInputByteBufferNano
import io.appmetrica.analytics.protobuf.nano.CodedOutputByteBufferNano
import io.appmetrica.analytics.protobuf.nano.MessageNano
import io.appmetrica.analytics.protobuf.nano.WireFormatNano

/** Proto form of a_2: field 1, repeated bytes, one permission each. */
class f_2 : MessageNano() {
    var a: Array<ByteArray>? = WireFormatNano.EMPTY_BYTES_ARRAY

    override fun writeTo(output: CodedOutputByteBufferNano) {
        a?.forEach { output.writeBytes(1, it) }
        super.writeTo(output)
    }

    override fun computeSerializedSize(): Int =
        super.computeSerializedSize() + (a?.sumOf { CodedOutputByteBufferNano.computeBytesSize(1, it) } ?: 0)

    override fun mergeFrom(input: CodedInputByteBufferNano): f_2 {
        while (true) {
            when (val tag = input.readTag()) {
                0 -> return this
                10 -> a = (a ?: WireFormatNano.EMPTY_BYTES_ARRAY) + input.readBytes()
                else -> if (!WireFormatNano.parseUnknownField(input, tag)) return this
            }
        }
    }
}
