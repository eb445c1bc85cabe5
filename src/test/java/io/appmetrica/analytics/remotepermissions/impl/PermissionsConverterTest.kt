package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.protobuf.nano.MessageNano
import org.junit.Assert.assertEquals
import org.junit.Test

class PermissionsConverterTest {

    /** J22: a set of permissions goes to its proto form, through its bytes, and back. */
    @Test
    fun permissionsToProtoAndBack() {
        val permissions = setOf("android.permission.CAMERA", "android.permission.READ_CONTACTS")
        val bytes = MessageNano.toByteArray(c_2().fromModel(a_2(permissions)))
        assertEquals(permissions, c_2().toModel(MessageNano.mergeFrom(f_2(), bytes)).a)
        assertEquals(emptySet<String>(), c_2().toModel(f_2().apply { a = null }).a)
    }
}
