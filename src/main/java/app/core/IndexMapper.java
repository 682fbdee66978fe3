/*
 * Maps one integer position to another, one call per position.
 */
package app.core;

public interface IndexMapper {
	int map(int pos);
}
