// Stand-in for firebase-storage's UploadTask and FileDownloadTask snapshots: the results of a finished upload to or download from the bucket folder.
package com.google.firebase.storage

class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}

class FileDownloadTask private constructor() {
    class TaskSnapshot internal constructor()
}
