package garleno.common.data;

/**
 * Example of data item placed in data model (IntroDataModel).
 */
public class IntroItem
{

}
