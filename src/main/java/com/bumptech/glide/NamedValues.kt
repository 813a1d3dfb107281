package com.bumptech.glide

// A set of named values, handed on as a read-only copy (MultiTypeHandler kind 8).
class NamedValues(val values: Map<String, Any?> = HashMap())
