// Stand-in for the marketing SDK (com.dorsalin.sdk), which is not served: the action of one of its
// image buttons. Only the members the SDK code in the tree calls.
package vi

/** An action that a selectable image button of the marketing SDK stands for. */
interface ActionEvent
