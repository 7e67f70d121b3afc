package cn.lanriza.keyboard.view;

/**
 * Every callback receives the whole current text, not just the key pressed. onInputFull is always
 * followed by onInput.
 */
public interface UnionKeyboardListener {

    /**
     * 输入
     *
     * @param plaintext 输入内容,明文
     */
    void onInput(String plaintext);

    /**
     * 达到最大输入长度时回调
     *
     * @param plaintext 输入内容,明文
     */
    void onInputFull(String plaintext);

    /**
     * 删除时回调
     *
     * @param plaintext 输入内容,明文
     */
    void onDelete(String plaintext);

    /**
     * 清空时回调
     *
     * @param plaintext 输入内容,明文
     */
    void onClear(String plaintext);

    /**
     * 确认后回调
     *
     * @param plaintext 输入内容,明文
     */
    void onConfirm(String plaintext);

    /**
     * 显示时回调
     *
     * @param plaintext 输入内容,明文
     */
    void onShow(String plaintext);

    /**
     * 关闭时回调
     *
     * @param plaintext 输入内容,明文
     */
    void onDismiss(String plaintext);
}
