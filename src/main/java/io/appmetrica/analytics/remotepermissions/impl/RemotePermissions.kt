package io.appmetrica.analytics.remotepermissions.impl

/** The remote permissions setting: the permissions that are permitted. */
class RemotePermissions(val permittedPermissions: Set<String>)
