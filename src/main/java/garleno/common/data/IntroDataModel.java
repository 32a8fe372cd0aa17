/*
 * Sample data model whose createList hook supplies a LinkedList to hold IntroItem entries.
 */
package garleno.common.data;

import java.util.LinkedList;
import java.util.List;

/**
 * Example of data model.
 */
public class IntroDataModel extends DataModel<IntroItem>
{
    @Override
    protected List<IntroItem> createList()
    {
        return new LinkedList<IntroItem>();
    }    
}
