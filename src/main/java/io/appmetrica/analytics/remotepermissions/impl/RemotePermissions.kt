package io.appmetrica.analytics.remotepermissions.impl

/** The remote permissions setting: the permissions that are permitted. */
class a_2(val a: Set<String>)
