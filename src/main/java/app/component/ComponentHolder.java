/*
 * Marker interface that adds no members to BaseComponent.
 */
package app.component;

public interface ComponentHolder extends BaseComponent {
}
