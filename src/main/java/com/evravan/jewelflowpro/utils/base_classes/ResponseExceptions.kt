package com.evravan.jewelflowpro.utils.base_classes

/** The server answered, but with a negative ack; message is the server's text. */
class NegativeResponseException(message: String?) : Exception(message)

/** The server's reply could not be read as the expected JSON. */
class InvalidResponseException(message: String?) : Exception(message)
