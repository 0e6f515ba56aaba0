/*
 * An immutable string tag that is tested against comma-separated name lists. Equality, hashing and
 * printing all use that string. createEmpty yields the empty tag, which matches every input.
 */
package app.tags;

import java.util.regex.Pattern;

public final class CommaTagSet
	implements TagSet
{
	public static final Pattern spacePattern = Pattern.compile(" ");

	public static final Pattern commaPattern = Pattern.compile(",");

	public final String value;

	public CommaTagSet()
	{
		this.value = "";
	}

	public CommaTagSet(String value)
	{
		this.value = value;
	}

	@Override
	public final CommaTagSet createEmpty()
	{
		return new CommaTagSet();
	}

	@Override
	public final String getValue()
	{
		return this.value;
	}

	/**
	 * Strips every space from moduleName, splits it on commas and returns true if any piece equals
	 * this value exactly. For example, value "pos" with "home, pos" becomes "home,pos", then
	 * ["home","pos"], which matches. An empty value matches anything.
	 */
	@Override
	public final boolean contains(String moduleName)
	{
		final String value1 = this.value;
		if(value1.equals("")) return true;
		final String noSpaceDirective = spacePattern.matcher(moduleName).replaceAll("");
		final String[] directives = commaPattern.split(noSpaceDirective);
		for(String directive : directives)
		{
			if(value1.equals(directive)) return true;
		}
		return false;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if(this == obj) return true;
		if((obj == null) || (CommaTagSet.class != obj.getClass())) return false;
		return this.value.equals(((CommaTagSet) obj).value);
	}

	@Override
	public final int hashCode()
	{
		return this.value.hashCode();
	}

	@Override
	public final String toString()
	{
		return this.value;
	}
}
