/*
 * Checks PermissionsConverter both ways: the model is encoded with MessageNano.toByteArray and
 * parsed with mergeFrom into a fresh proto, so the round trip also covers the proto's own
 * serialization.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Test

class PermissionsConverterTest {

    /** A set of permissions goes to its proto form, through its bytes, and back. */
    @Test
    fun permissionsToProtoAndBack() {
        val permissions = setOf("android.permission.CAMERA", "android.permission.READ_CONTACTS")
        val bytes = MessageNano.toByteArray(PermissionsConverter().fromModel(RemotePermissions(permissions)))
        assertEquals(permissions, PermissionsConverter().toModel(MessageNano.mergeFrom(RemotePermissionsProto(), bytes)).permittedPermissions)
        // A proto whose permissions field is null converts to an empty set instead of failing.
        assertEquals(emptySet<String>(), PermissionsConverter().toModel(RemotePermissionsProto().apply { this.permissions = null }).permittedPermissions)
    }
}
