/*
 * Wraps an enumeration with a stack of returned entries, so a reader can put back an entry it does
 * not own for another reader to take.
 */
package org.evbetia.fileManager.archives;

import java.util.ArrayList;
import java.util.Enumeration;

public class PushBackEnum<T>
{
  private Enumeration<? extends T> myEntries;
  private ArrayList<T> myPushedEntries;

  public PushBackEnum(Enumeration<? extends T> entries)
  {
    myEntries = entries;
    myPushedEntries = new ArrayList<T>();
  }

  /**
   * Pushed entries form a stack: pushing a then b makes nextEntry yield b, then a, then the
   * wrapped enumeration resumes.
   */
  public void pushBackEntry(T entry)
  {
    myPushedEntries.add(entry);
  }

  public boolean hasMoreEntries()
  {
    return (myEntries.hasMoreElements() || (myPushedEntries.size() > 0));
  }

  /**
   * With nothing pushed and the enumeration exhausted, nextElement throws NoSuchElementException.
   */
  public T nextEntry()
  {
    T entry;
    int numberOfPushedElements = myPushedEntries.size();

    if (numberOfPushedElements == 0)
    {
      entry = myEntries.nextElement();
    } 
    else
    {
      entry = myPushedEntries.get(numberOfPushedElements - 1);
      myPushedEntries.remove(numberOfPushedElements - 1);
    }

    return entry;
  }

  /**
   * Drains every entry to print it, then pushes them back in reverse so the next read sees the
   * same order.
   */
  public String toString()
  {
    ArrayList<T> entriesCopy = new ArrayList<T>();
    T anEntry;

    StringBuffer buffer = new StringBuffer();
    buffer.append("--- Entries ---\n");

    while (hasMoreEntries())
    {
      anEntry = nextEntry();
      entriesCopy.add(anEntry);
      buffer.append(anEntry.toString()).append("\n");
    }

    for (int i = entriesCopy.size() - 1; i >= 0; i--)
    {
      anEntry = entriesCopy.get(i);
      pushBackEntry(anEntry);
    }

    buffer.append("---------------");

    return buffer.toString();
  }
}
