package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class c_2 : ProtobufConverter<a_2, f_2> {

    override fun fromModel(model: a_2): f_2 {
        return f_2().apply {
            // Each string is encoded as UTF-8 bytes, and toModel decodes them the same way.
            a = model.a.map { it.toByteArray() }.toTypedArray()
        }
    }

    /**
     * A null list gives an empty set, and duplicate strings collapse into one entry.
     */
    override fun toModel(protoModel: f_2): a_2 {
        val valuesStrings = protoModel.a?.map { String(it) }?.toSet() ?: setOf()
        return a_2(valuesStrings)
    }
}
