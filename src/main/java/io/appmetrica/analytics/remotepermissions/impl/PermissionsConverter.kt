/*
 * Converts remote permissions between the model's set of names and the protobuf's array of byte
 * arrays, encoding and decoding each name as UTF-8. A null proto array gives an empty set, and
 * duplicate names collapse into one.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class PermissionsConverter : ProtobufConverter<RemotePermissions, RemotePermissionsProto> {

    override fun fromModel(model: RemotePermissions): RemotePermissionsProto {
        return RemotePermissionsProto().apply {
            permissions = model.permittedPermissions.map { it.toByteArray() }.toTypedArray()
        }
    }

    override fun toModel(protoModel: RemotePermissionsProto): RemotePermissions {
        val valuesStrings = protoModel.permissions?.map { String(it) }?.toSet() ?: setOf()
        return RemotePermissions(valuesStrings)
    }
}
