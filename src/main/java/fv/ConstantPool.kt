package fv

/** Compiled-form name kept from its caller (app.text.style.ResultHolder): the constant pool of an encoded class; [addUtf8] gives the index of a UTF-8 entry. */
interface ConstantPool {
    fun addUtf8(value: String): Int
}
