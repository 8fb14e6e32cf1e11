package com.teltezo.tunnel.connect.data.beans

/**
 * The decrypted Facebook install referrer; ReferrerRepo only parses and keeps it.
 */
class FbReferrerDecryption
