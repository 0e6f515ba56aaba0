/*
 * Contract for tags that test names against themselves and create empty tags.
 */
package app.tags;

public interface TagSet
{
	public String toString();

	public CommaTagSet createEmpty();

	public String getValue();

	public boolean contains(String moduleName);
}
